/*
 * Wraps a single byte array under "data"; unknown JSON fields are rejected, and a missing "data"
 * leaves the array null.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = false)
public final class EsiaSignedDataDto {

	static final String DATA_PROP_NAME = "data";

	private final byte[] data;

	@JsonCreator
	public EsiaSignedDataDto(@JsonProperty(DATA_PROP_NAME) byte[] data) {
		this.data = data;
	}

	/**
	 * Jackson derives the name "data" from this getter.
	 */
	public byte[] getData() {
		return data;
	}
}
