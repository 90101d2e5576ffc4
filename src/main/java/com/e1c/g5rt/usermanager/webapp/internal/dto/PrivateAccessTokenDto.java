/*
 * Carries a token's id, its value and an optional description as JSON; the constructor stores all
 * three as given.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class PrivateAccessTokenDto {

	static final String DESCRIPTION_PROP_NAME = "description";
	static final String ID_PROP_NAME = "id";
	static final String VALUE_PROP_NAME = "value";

	private final String id;
	private final String value;
	/**
	 * Only the description is declared nullable; a body without "description" leaves it null.
	 */
	@Nullable
	private final String description;

	@JsonCreator
	public PrivateAccessTokenDto(@JsonProperty(ID_PROP_NAME) String id,
			@JsonProperty(VALUE_PROP_NAME) String value,
			@JsonProperty(DESCRIPTION_PROP_NAME) @Nullable String description) {
		this.id = id;
		this.value = value;
		this.description = description;
	}

	@JsonProperty(value = ID_PROP_NAME)
	@Nonnull
	public String getId() {
		return id;
	}

	@JsonProperty(value = VALUE_PROP_NAME)
	@Nonnull
	public String getValue() {
		return value;
	}

	@JsonProperty(value = DESCRIPTION_PROP_NAME)
	@Nullable
	public String getDescription() {
		return description;
	}

}
