/*
 * Names an account service by an optional id and a required type; only the type is checked in the
 * constructor, so a JSON object without an id still binds.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AccountServiceDto
{

	static final String ID_PROP_NAME = "id";
	static final String ACCOUNT_SERVICE_TYPE_PROP_NAME = "account-service-type";

	private final String id;
	/**
	 * Holds the service type despite its name; it is written as account-service-type.
	 */
	private final AccountServiceTypeDto accountService;

	@JsonCreator
	public AccountServiceDto(@JsonProperty(ID_PROP_NAME) @Nullable String id,
						@JsonProperty(ACCOUNT_SERVICE_TYPE_PROP_NAME) AccountServiceTypeDto accountService)
	{
		G5Preconditions.checkArgumentNotNull(accountService, ACCOUNT_SERVICE_TYPE_PROP_NAME);
		this.accountService = accountService;
		this.id = id;
	}

	@JsonProperty(ID_PROP_NAME)
	@Nullable
	public String serviceId()
	{
		return this.id;
	}

	@JsonProperty(ACCOUNT_SERVICE_TYPE_PROP_NAME)
	@Nonnull
	public AccountServiceTypeDto serviceType()
	{
		return this.accountService;
	}
}
