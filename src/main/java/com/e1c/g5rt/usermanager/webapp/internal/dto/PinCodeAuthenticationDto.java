/*
 * Reports PIN-code authentication state as remaining attempts plus an optional secret whose JSON
 * name comes from SecretDto; unknown fields are ignored and both values are stored without checks.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class PinCodeAuthenticationDto {

	static final String ATTEMPTS_REMAIN_PROP_NAME = "attempts-remain";

	/**
	 * Primitive int, so a missing "attempts-remain" reads as 0 under Jackson's defaults.
	 */
	private final int attemptsRemain;
	@Nullable
	private final SecretDto secretDto;

	@JsonCreator
	public PinCodeAuthenticationDto(@JsonProperty(ATTEMPTS_REMAIN_PROP_NAME) int attemptsRemain,
			@JsonProperty(SecretDto.SECRET_PROP_NAME) SecretDto secretDto) {

		this.attemptsRemain = attemptsRemain;
		this.secretDto = secretDto;
	}

	@JsonProperty(value = ATTEMPTS_REMAIN_PROP_NAME)
	public int getAttemptsRemain() {
		return attemptsRemain;
	}

	@JsonProperty(value = SecretDto.SECRET_PROP_NAME)
	public SecretDto getSecretDto() {
		return secretDto;
	}

}
