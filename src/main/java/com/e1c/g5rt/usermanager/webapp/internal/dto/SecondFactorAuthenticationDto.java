/*
 * Holds a use-always flag and an optional list of second factors under "priority-list"; unknown
 * fields are ignored and both values are stored as given.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class SecondFactorAuthenticationDto {

	static final String USE_ALWAYS_PROP_NAME = "use-always";
	static final String PRIORITY_LIST_PROP_NAME = "priority-list";

	/**
	 * Primitive boolean, so an absent "use-always" reads as false under Jackson's defaults.
	 */
	private final boolean useAlways;
	@Nullable
	private final List<SecondFactorDto> priorityList;

	@JsonCreator
	public SecondFactorAuthenticationDto(@JsonProperty(USE_ALWAYS_PROP_NAME) boolean useAlways,
			@Nullable @JsonProperty(PRIORITY_LIST_PROP_NAME) List<SecondFactorDto> priorityList) {
		this.useAlways = useAlways;
		this.priorityList = priorityList;
	}

	@JsonProperty(value = USE_ALWAYS_PROP_NAME)
	public boolean getUseAlways() {
		return useAlways;
	}

	@JsonProperty(value = PRIORITY_LIST_PROP_NAME)
	@Nullable
	public List<SecondFactorDto> getPriorityList() {
		return priorityList;
	}

}
