/*
 * Adds an optional list of user list ids under "user-lists" to the account id and account service
 * that AccountDto holds; the first two constructor values go straight to the parent constructor.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

public final class FindUserByAccountDto extends AccountDto {
	private static final String USER_LIST_PROPERTY = "user-lists";

	private final List<UUID> userListUuids;

	@JsonCreator
	public FindUserByAccountDto(@JsonProperty("id") String id,
			@JsonProperty("account-service") AccountServiceDto accountService,
			@JsonProperty(USER_LIST_PROPERTY) List<UUID> userListUuids) {
		super(id, accountService);
		// No copy and no null check: a body without "user-lists" leaves null here.
		this.userListUuids = userListUuids;
	}

	@JsonProperty(USER_LIST_PROPERTY)
	public List<UUID> getUserListUuids() {
		return userListUuids;
	}
}
