/*
 * Request to create an account: the account id and the UUID of the account service that will hold
 * it, under the same JSON names that AccountDto and AccountsServiceSettingsWithIdDto use; both
 * values are checked in the constructor before fields are set.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

public final class CreateAccountRequestDto
{

	private final String id;
	private final UUID accountServiceId;

	@JsonCreator
	public CreateAccountRequestDto(@JsonProperty(AccountDto.ID_PROP_NAME) String id,
			@JsonProperty(AccountsServiceSettingsWithIdDto.ACCOUNT_SERVICE_ID_PROP_NAME) UUID accountServiceId)
	{
		G5Preconditions.checkIsNotNullOrEmpty(id, AccountDto.ID_PROP_NAME);
		G5Preconditions.checkArgumentNotNull(accountServiceId);
		this.accountServiceId = accountServiceId;
		this.id = id;
	}

	@JsonProperty(AccountDto.ID_PROP_NAME)
	@Nonnull
	public String getId()
	{
		return id;
	}

	@JsonProperty(AccountsServiceSettingsWithIdDto.ACCOUNT_SERVICE_ID_PROP_NAME)
	@Nonnull
	public UUID getAccountServiceId()
	{
		return accountServiceId;
	}
}
