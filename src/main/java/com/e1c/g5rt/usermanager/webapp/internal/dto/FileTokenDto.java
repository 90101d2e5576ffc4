/*
 * Wraps one required file token string, read and written as "file-token".
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class FileTokenDto {
	static final String FILE_TOKEN_PROP_NAME = "file-token";

	private final String fileToken;

	@JsonCreator
	public FileTokenDto(@JsonProperty(FILE_TOKEN_PROP_NAME) String fileToken) {
		// Null or empty tokens are rejected before the object exists, so getFileToken() can be
		// marked non-null; the property name is passed to the check as well.
		G5Preconditions.checkIsNotNullOrEmpty(fileToken, FILE_TOKEN_PROP_NAME);
		this.fileToken = fileToken;
	}

	@JsonProperty(value = FILE_TOKEN_PROP_NAME)
	@Nonnull
	public String getFileToken() {
		return fileToken;
	}

}
