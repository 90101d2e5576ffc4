/*
 * Describes a user search as a field kind, a value to match and the user lists to search in, all
 * read from and written to JSON under the names below.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

/**
 * Extra fields in the request are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class FindUserDto {
	private static final String FIELD_TYPE_PROPERTY = "field-type";
	private static final String VALUE_PROPERTY = "value";
	private static final String USER_LIST_PROPERTY = "user-lists";

	private final FieldType fieldType;
	private final String value;
	private final List<UUID> userListUuids;

	@JsonCreator
	public FindUserDto(@JsonProperty(FIELD_TYPE_PROPERTY) FieldType fieldType,
			@JsonProperty(VALUE_PROPERTY) String value,
			@JsonProperty(USER_LIST_PROPERTY) List<UUID> userListUuids) {
		// None of the three values is checked, so each is null when its field is absent.
		this.fieldType = fieldType;
		this.value = value;
		this.userListUuids = userListUuids;
	}

	@JsonProperty(FIELD_TYPE_PROPERTY)
	public FieldType getFieldType() {
		return fieldType;
	}

	@JsonProperty(VALUE_PROPERTY)
	public String getValue() {
		return value;
	}

	@JsonProperty(USER_LIST_PROPERTY)
	public List<UUID> getUserListUuids() {
		return userListUuids;
	}

	/**
	 * These constants are the accepted "field-type" values; with Jackson's default enum handling
	 * the text "LOGIN" maps to LOGIN, and a name outside this set fails the read.
	 */
	public enum FieldType {
		NAME, LOGIN, TELEPHONE, EMAIL, TOKEN, DEVICE,
	}
}
