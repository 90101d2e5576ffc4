/*
 * Request body holding one presentation string, read from and written to JSON under the
 * "presentation" key through the creator constructor and the getter; the value is not checked.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class UpdateUserListRequestDto
{
	private final String presentation;

	@JsonCreator
	public UpdateUserListRequestDto(
		@JsonProperty("presentation")
		final String presentation)
	{
		this.presentation = presentation;
	}

	@JsonProperty("presentation")
	@Nonnull
	public String getPresentation()
	{
		return presentation;
	}
}
