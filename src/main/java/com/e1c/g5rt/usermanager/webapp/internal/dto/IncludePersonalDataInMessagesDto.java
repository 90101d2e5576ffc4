/*
 * Wraps one flag, "include-personal-data-in-messages", that defaults to true.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class IncludePersonalDataInMessagesDto {

	private final boolean includePersonalDataInMessages;

	@JsonCreator
	public IncludePersonalDataInMessagesDto(@JsonProperty("include-personal-data-in-messages") @Nullable
			Boolean includePersonalDataInMessages) {
		// The boxed parameter lets an absent or null value be told apart from false: {} yields
		// true, and only an explicit false turns the flag off.
		this.includePersonalDataInMessages = includePersonalDataInMessages != null ? includePersonalDataInMessages
				: true;
	}

	@JsonProperty(value = "include-personal-data-in-messages")
	public boolean getIncludePersonalDataInMessages() {
		return includePersonalDataInMessages;
	}

}
