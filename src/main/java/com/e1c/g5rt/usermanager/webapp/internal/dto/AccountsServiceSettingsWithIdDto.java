/*
 * Account-service settings that also carry the settings' UUID. The parent constructor runs first
 * and applies its defaults, and only then is the id checked.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.UUID;

public final class AccountsServiceSettingsWithIdDto extends AccountServiceSettingsDto
{

	/**
	 * Package-private constant, also used by AccountWithIdDto and CreateAccountRequestDto for the
	 * same JSON key.
	 */
	static final String ACCOUNT_SERVICE_ID_PROP_NAME = "account-service-id";

	private final UUID accountServiceId;

	@JsonCreator
	public AccountsServiceSettingsWithIdDto(@JsonProperty(ACCOUNT_SERVICE_ID_PROP_NAME) UUID accountServiceId,
			@JsonProperty(ACCOUNT_SERVICE_PROP_NAME) AccountServiceDto accountService,
			@JsonProperty(CREATE_USER_ON_AUTH_PROP_NAME) @Nullable Boolean createUserOnAuth,
			@JsonProperty(ADDITIONAL_SETTINGS_PROP_NAME) @Nullable Map<String, String> additionalSettings,
			@JsonProperty(ENABLED_PROP_NAME) @Nullable Boolean enabled)
	{
		super(accountService, createUserOnAuth, additionalSettings, enabled);
		G5Preconditions.checkArgumentNotNull(accountServiceId, ACCOUNT_SERVICE_ID_PROP_NAME);
		this.accountServiceId = accountServiceId;
	}

	@JsonProperty(ACCOUNT_SERVICE_ID_PROP_NAME)
	@Nonnull
	public UUID getAccountServiceId()
	{
		return accountServiceId;
	}
}
