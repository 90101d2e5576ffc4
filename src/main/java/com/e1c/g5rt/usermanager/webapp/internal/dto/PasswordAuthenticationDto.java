/*
 * Reports password-authentication state: remaining attempts, an optional lock instant as a number,
 * a change-required flag and an optional secret object whose JSON name comes from SecretDto.
 * Unknown fields are ignored and all values are stored as given, with no checks.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PasswordAuthenticationDto {

	static final String ATTEMPTS_REMAIN_PROP_NAME = "attempts-remain";
	static final String LOCK_INSTANT_PROP_NAME = "lock-instant";
	static final String CHANGE_REQUIRED_PROP_NAME = "change-required";

	/**
	 * Primitive int, so under Jackson's defaults a missing "attempts-remain" reads as 0 rather
	 * than null.
	 */
	private final int attemptsRemain;
	@Nullable
	private final Long lockInstant;
	private final boolean changeRequired;
	@Nullable
	private final SecretDto secretDto;

	@JsonCreator
	public PasswordAuthenticationDto(@JsonProperty(ATTEMPTS_REMAIN_PROP_NAME) int attemptsRemain,
			@Nullable @JsonProperty(LOCK_INSTANT_PROP_NAME) Long lockInstant,
			@JsonProperty(CHANGE_REQUIRED_PROP_NAME) boolean changeRequired,
			@Nullable @JsonProperty(SecretDto.SECRET_PROP_NAME) SecretDto secretDto) {

		this.attemptsRemain = attemptsRemain;
		this.lockInstant = lockInstant;
		this.changeRequired = changeRequired;
		this.secretDto = secretDto;
	}

	@JsonProperty(value = ATTEMPTS_REMAIN_PROP_NAME)
	public int getAttemptsRemain() {
		return attemptsRemain;
	}

	@JsonProperty(value = LOCK_INSTANT_PROP_NAME)
	@Nullable
	public Long getLockInstant() {
		return lockInstant;
	}

	@JsonProperty(value = CHANGE_REQUIRED_PROP_NAME)
	public boolean isChangeRequired() {
		return changeRequired;
	}

	/**
	 * The JSON name is shared with SecretDto.SECRET_PROP_NAME, so renaming it there renames this
	 * property too.
	 */
	@JsonProperty(value = SecretDto.SECRET_PROP_NAME)
	@Nullable
	public SecretDto getSecretDto() {
		return secretDto;
	}

}
