/*
 * Wraps a required temporary password read from "temp-password".
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class ResetPasswordDto {

	static final String TEMP_PASSWORD_PROP_NAME = "temp-password";

	private final String tempPassword;

	@JsonCreator
	public ResetPasswordDto(@JsonProperty(TEMP_PASSWORD_PROP_NAME) String tempPassword) {
		// Null or empty values stop construction, which backs the @Nonnull getter below.
		G5Preconditions.checkIsNotNullOrEmpty(tempPassword);
		this.tempPassword = tempPassword;
	}

	@Nonnull
	public String getTempPassword() {
		return tempPassword;
	}
}
