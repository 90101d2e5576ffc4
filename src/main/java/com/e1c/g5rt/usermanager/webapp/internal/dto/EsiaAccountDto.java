/*
 * Holds a required account-service reference plus optional contact and identity strings, read from
 * and written to JSON under fixed hyphenated names. The constructor is the only validation point:
 * it requires the account service and turns empty strings into null, so every optional getter
 * returns either null or a non-empty string.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;

/**
 * An unknown JSON field here makes deserialization fail, unlike the DTOs that set ignoreUnknown to
 * true.
 */
@JsonIgnoreProperties(ignoreUnknown = false)
public final class EsiaAccountDto {

	static final String PHONE_PROP_NAME = "phone";
	static final String EMAIL_PROP_NAME = "email";
	static final String SNILS_PROP_NAME = "snils";
	static final String INN_PROP_NAME = "inn";
	static final String ESIA_ID_PROP_NAME = "esia-id";

	private final AccountServiceDto accountService;
	@Nullable
	private final String email;
	@Nullable
	private final String phone;
	@Nullable
	private final String snils;
	@Nullable
	private final String inn;
	@Nullable
	private final String esiaId;

	@JsonCreator
	public EsiaAccountDto(@JsonProperty("account-service")
			AccountServiceDto accountService,
			@JsonProperty(EMAIL_PROP_NAME) String email,
			@JsonProperty(PHONE_PROP_NAME) String phone,
			@JsonProperty(SNILS_PROP_NAME) String snils,
			@JsonProperty(INN_PROP_NAME) String inn,
			@JsonProperty(ESIA_ID_PROP_NAME) String esiaId) {

		// A missing or null "account-service" stops construction, which is what lets
		// getAccountService() be marked non-null.
		G5Preconditions.checkArgumentNotNull(accountService);

		this.accountService = accountService;
		// Absent and empty values end up the same: both {"email": ""} and a body without "email"
		// give getEmail() null.
		this.email = Strings.emptyToNull(email);
		this.phone = Strings.emptyToNull(phone);
		this.snils = Strings.emptyToNull(snils);
		this.inn = Strings.emptyToNull(inn);
		this.esiaId = Strings.emptyToNull(esiaId);
	}

	@JsonProperty("account-service")
	@Nonnull
	public AccountServiceDto getAccountService() {
		return accountService;
	}

	@JsonProperty(EMAIL_PROP_NAME)
	@Nullable
	public String getEmail() {
		return email;
	}

	@JsonProperty(PHONE_PROP_NAME)
	@Nullable
	public String getPhone() {
		return phone;
	}

	@JsonProperty(SNILS_PROP_NAME)
	@Nullable
	public String getSnils() {
		return snils;
	}

	@JsonProperty(INN_PROP_NAME)
	@Nullable
	public String getInn() {
		return inn;
	}

	@JsonProperty(ESIA_ID_PROP_NAME)
	@Nullable
	public String getEsiaId() {
		return esiaId;
	}

}
