/*
 * Settings of one account service within a user list, with defaults for each optional value: a
 * missing create-user-on-auth becomes false, a missing additional-settings becomes an empty map,
 * and a missing enabled becomes true. AccountsServiceSettingsWithIdDto extends this class and
 * reuses its property-name constants and this constructor.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

public class AccountServiceSettingsDto
{

	static final String ACCOUNT_SERVICE_PROP_NAME = "account-service";
	static final String CREATE_USER_ON_AUTH_PROP_NAME = "create-user-on-auth";
	static final String ADDITIONAL_SETTINGS_PROP_NAME = "additional-settings";
	static final String ENABLED_PROP_NAME = "enabled";

	protected final AccountServiceDto accountService;
	protected final boolean createUserOnAuth;
	protected final Map<String, String> additionalSettings;
	protected final boolean enabled;

	@JsonCreator
	public AccountServiceSettingsDto(
			@JsonProperty(ACCOUNT_SERVICE_PROP_NAME) AccountServiceDto accountService,
			@JsonProperty(CREATE_USER_ON_AUTH_PROP_NAME) @Nullable Boolean createUserOnAuth,
			@JsonProperty(ADDITIONAL_SETTINGS_PROP_NAME) @Nullable Map<String, String> additionalSettings,
			@JsonProperty(ENABLED_PROP_NAME) @Nullable Boolean enabled)
	{
		G5Preconditions.checkArgumentNotNull(accountService, ACCOUNT_SERVICE_PROP_NAME);
		this.accountService = accountService;
		// Example: JSON with only account-service yields createUserOnAuth false,
		// additionalSettings {} and enabled true, while an explicit enabled false is kept.
		this.createUserOnAuth = createUserOnAuth != null ? createUserOnAuth : false;
		// The default Map.of() is immutable, while a supplied map is stored as given without
		// copying.
		this.additionalSettings = additionalSettings != null ? additionalSettings : Map.of();
		this.enabled = enabled != null ? enabled : true;
	}

	@JsonProperty(ACCOUNT_SERVICE_PROP_NAME)
	@Nonnull
	public AccountServiceDto getAccountService()
	{
		return accountService;
	}

	@JsonProperty(CREATE_USER_ON_AUTH_PROP_NAME)
	@Nonnull
	public boolean createUserOnAuth()
	{
		return createUserOnAuth;
	}

	@JsonProperty(ADDITIONAL_SETTINGS_PROP_NAME)
	@Nonnull
	public Map<String, String> getAdditionalSettings()
	{
		return additionalSettings;
	}

	@JsonProperty(ENABLED_PROP_NAME)
	@Nonnull
	public boolean isEnabled()
	{
		return enabled;
	}
}
