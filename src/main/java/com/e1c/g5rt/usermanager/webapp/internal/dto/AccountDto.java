/*
 * JSON form of an account: an id plus the account service it belongs to, with both checked in the
 * constructor before assignment.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AccountDto
{
	/**
	 * Protected so that the subclass AccountWithIdDto reuses the same id property name;
	 * CreateAccountRequestDto reads it too.
	 */
	protected static final String ID_PROP_NAME = "id";

	protected final String id;
	protected final AccountServiceDto accountService;

	@JsonCreator
	public AccountDto(@JsonProperty(ID_PROP_NAME) String id,
			@JsonProperty("account-service") AccountServiceDto accountService)
	{
		G5Preconditions.checkIsNotNullOrEmpty(id, ID_PROP_NAME);
		G5Preconditions.checkArgumentNotNull(accountService);
		this.accountService = accountService;
		this.id = id;
	}

	@JsonProperty(ID_PROP_NAME)
	@Nonnull
	public String getId()
	{
		return this.id;
	}

	@JsonProperty("account-service")
	@Nonnull
	public AccountServiceDto getAccountService()
	{
		return this.accountService;
	}
}
