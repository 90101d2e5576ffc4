/*
 * Pairs a list of user ids with one second-factor settings object nested under
 * "second-factor-auth"; Jackson builds the nested SecondFactorAuthenticationDto and its
 * SecondFactorDto list through their own creators. Unknown fields are ignored at this level.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SecondFactorAuthenticationUsersDto {
	private static final String USERS_PROP_NAME = "users";
	private static final String SECOND_FACTOR_AUTH_PROP_NAME = "second-factor-auth";

	/**
	 * An absent "users" leaves this null, not an empty list.
	 */
	@Nullable
	private final List<UUID> users;
	/**
	 * Not checked in the constructor, so a body without "second-factor-auth" gives null here.
	 */
	private final SecondFactorAuthenticationDto secondFactorAuthenticationDto;

	@JsonCreator
	public SecondFactorAuthenticationUsersDto(@Nullable @JsonProperty(USERS_PROP_NAME) List<UUID> users,
			@JsonProperty(SECOND_FACTOR_AUTH_PROP_NAME) SecondFactorAuthenticationDto secondFactorAuthenticationDto) {
		this.users = users;
		this.secondFactorAuthenticationDto = secondFactorAuthenticationDto;
	}

	@JsonProperty(value = USERS_PROP_NAME)
	@Nullable
	public List<UUID> getUsers() {
		return users;
	}

	@JsonProperty(value = SECOND_FACTOR_AUTH_PROP_NAME)
	public SecondFactorAuthenticationDto getSecondFactorAuthenticationDto() {
		return secondFactorAuthenticationDto;
	}
}
