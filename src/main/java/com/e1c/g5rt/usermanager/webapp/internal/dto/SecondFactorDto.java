/*
 * Describes one second factor as a required type from SecondFactorTypeDto and a string-to-string
 * parameter map that is never null after construction.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SecondFactorDto {

	static final String TYPE_PROP_NAME = "type";
	static final String PARAMS_PROP_NAME = "params";

	private final SecondFactorTypeDto type;
	private final Map<String, String> params;

	@JsonCreator
	public SecondFactorDto(@JsonProperty(TYPE_PROP_NAME) SecondFactorTypeDto type,
			@JsonProperty(PARAMS_PROP_NAME) @Nullable Map<String, String> params) {
		// A missing or null "type" stops construction.
		G5Preconditions.checkArgumentNotNull(type);
		this.type = type;
		// Absent params become Map.of(), an immutable empty map, so callers can iterate without a
		// null check but cannot add entries; a received map is kept as is.
		this.params = params == null ? Map.of() : params;
	}

	@JsonProperty(value = TYPE_PROP_NAME)
	public SecondFactorTypeDto getType() {
		return type;
	}

	@JsonProperty(value = PARAMS_PROP_NAME)
	public Map<String, String> getParams() {
		return params;
	}

}
