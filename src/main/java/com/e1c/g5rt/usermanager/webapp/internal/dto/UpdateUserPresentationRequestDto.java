/*
 * Request body carrying a user's new presentation: Jackson binds the "presentation" property to
 * the creator constructor, which rejects a null value, and the getter writes it back under the
 * same name.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Содержит обновленное представление пользователя.
 */
@JsonIgnoreProperties(ignoreUnknown = false)
public final class UpdateUserPresentationRequestDto
{
	private final String presentation;

	@JsonCreator
	public UpdateUserPresentationRequestDto(
		@JsonProperty("presentation")
		@Nonnull
		final String presentation)
	{
		// A JSON body that omits "presentation" reaches this point as null, so this check also
		// covers a body without the field.
		G5Preconditions.checkArgumentNotNull(presentation, "presentation");
		this.presentation = presentation;
	}

	/**
	 * Возвращает обновленное представление пользователя.
	 *
	 * @return Обновленное представление пользователя.
	 */
	@JsonProperty("presentation")
	@Nonnull
	public String getPresentation()
	{
		return presentation;
	}

	@Override
	public String toString()
	{
		return "UpdateUserPresentationRequestDto{presentation='" + presentation + "'}";
	}
}
