/*
 * Immutable JSON form of an access token, holding an id, a description and an optional secret;
 * Jackson builds it through the annotated constructor and writes it through the getters under the
 * same property names.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.e1c.g5rt.utils.common.G5Strings;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AccessTokenDto
{

	private static final String ID_PROP_NAME = "id";
	private static final String DESCRIPTION_PROP_NAME = "description";

	private final String id;
	private final String description;
	@Nullable private final SecretDto secretDto;

	@JsonCreator
	public AccessTokenDto(@JsonProperty(ID_PROP_NAME) String id,
						@JsonProperty(DESCRIPTION_PROP_NAME) String description,
						@JsonProperty(SecretDto.SECRET_PROP_NAME) SecretDto secretDto)
	{
		// The id is checked before any field is set, and a null description is passed through
		// G5Strings.nullToEmptyString so the getter can be declared non-null.
		G5Preconditions.checkIsNotNullOrEmpty(id, ID_PROP_NAME);
		this.id = id;
		this.description = G5Strings.nullToEmptyString(description);
		this.secretDto = secretDto;
	}

	@JsonProperty(ID_PROP_NAME)
	@Nonnull
	public String getId()
	{
		return this.id;
	}

	@JsonProperty(DESCRIPTION_PROP_NAME)
	@Nonnull
	public String getDescription()
	{
		return this.description;
	}

	@JsonProperty(SecretDto.SECRET_PROP_NAME)
	@Nonnull
	public SecretDto getSecretDto()
	{
		return this.secretDto;
	}
}
