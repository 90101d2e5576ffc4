/*
 * Bundles an account service, a user list id and a byte payload into one JSON body; the
 * constructor stores all three without checks, so any of them is null when its field is missing.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * Unknown fields make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = false)
public final class EsiaRequestDataToSignDto {

	private final AccountServiceDto accountServiceDto;
	private final UUID userListId;
	private final byte[] data;

	@JsonCreator
	public EsiaRequestDataToSignDto(@JsonProperty("account-service") AccountServiceDto accountServiceDto,
			@JsonProperty("user-list-id") UUID userListId,
			@JsonProperty("data") byte[] data) {

		this.accountServiceDto = accountServiceDto;
		this.userListId = userListId;
		this.data = data;
	}

	@JsonProperty("account-service")
	public AccountServiceDto getAccountServiceDto() {
		return accountServiceDto;
	}

	@JsonProperty("user-list-id")
	public UUID getUserListId() {
		return userListId;
	}

	@JsonProperty("data")
	public byte[] getData() {
		// Returns the stored array itself, so a caller that changes its bytes changes what every
		// later reader of this object sees.
		return data;
	}
}
