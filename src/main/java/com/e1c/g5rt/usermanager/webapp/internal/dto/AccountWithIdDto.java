/*
 * AccountDto extended with the UUID of its account-service settings entry, read and written under
 * the same account-service-id name that AccountsServiceSettingsWithIdDto defines.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public final class AccountWithIdDto extends AccountDto
{

	private final UUID accountServiceId;

	@JsonCreator
	public AccountWithIdDto(@JsonProperty(ID_PROP_NAME) String id,
			@JsonProperty("account-service") AccountServiceDto accountService,
			@JsonProperty(AccountsServiceSettingsWithIdDto.ACCOUNT_SERVICE_ID_PROP_NAME) UUID accountServiceId)
	{
		super(id, accountService);
		// The parent checks id and service; a null service id fails construction here.
		this.accountServiceId = G5Preconditions.checkArgumentNotNull(accountServiceId);
	}

	/**
	 * Shares its property name with AccountsServiceSettingsWithIdDto and CreateAccountRequestDto,
	 * so the JSON key stays the same across the three classes.
	 */
	@JsonProperty(AccountsServiceSettingsWithIdDto.ACCOUNT_SERVICE_ID_PROP_NAME)
	@Nonnull
	public UUID getAccountServiceId()
	{
		return accountServiceId;
	}
}
