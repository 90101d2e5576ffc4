/*
 * Carries a public key and its type as a JSON object with "type" and "public-key" fields; Jackson
 * builds it through the annotated constructor and writes it back through the two getters, so
 * reading and writing use the same names.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra fields in incoming JSON are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class DeviceRegistrationTypeDto {

	static final String PK_TYPE_PROP_NAME = "type";
	static final String PK_PROP_NAME = "public-key";

	private final String publicKeyType;
	private final String publicKey;

	@JsonCreator
	public DeviceRegistrationTypeDto(@JsonProperty(PK_TYPE_PROP_NAME) String publicKeyType,
			@JsonProperty(PK_PROP_NAME) String publicKey) {
		this.publicKeyType = publicKeyType; // Если будет необходимость в валидации обернуть в G5Precondition
		this.publicKey = publicKey;
	}

	@JsonProperty(value = PK_TYPE_PROP_NAME)
	public String getPublicKeyType() {
		return publicKeyType;
	}

	@JsonProperty(value = PK_PROP_NAME)
	public String getPublicKey() {
		return publicKey;
	}
}
