/*
 * JSON form of a device: its id and its registration types, the latter written under the key name
 * keys; the constructor stores both as given without checks or copying.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public final class DeviceDto
{

	static final String DEVICE_ID_PROP_NAME = "id";
	static final String KEYS_PROP_NAME = "keys";

	private final String id;
	/**
	 * Serialised as keys, not registrationTypes.
	 */
	private final List<DeviceRegistrationTypeDto> registrationTypes;

	@JsonCreator
	public DeviceDto(@JsonProperty(DEVICE_ID_PROP_NAME) String id,
			@JsonProperty(KEYS_PROP_NAME) List<DeviceRegistrationTypeDto> registrationTypes)
	{
		this.id = id;
		this.registrationTypes = registrationTypes;
	}

	@JsonProperty(DEVICE_ID_PROP_NAME)
	@Nonnull
	public String getId()
	{
		return this.id;
	}

	@JsonProperty(KEYS_PROP_NAME)
	public List<DeviceRegistrationTypeDto> getRegistrationTypes()
	{
		return registrationTypes;
	}
}
