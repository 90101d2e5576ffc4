/*
 * Carries a password policy: length bounds, flags for required character classes, a symbol string,
 * an allowed alphabet and a count tied to previous passwords, read and written as JSON under the
 * hyphenated names below. The constructor takes boxed values and unboxes them into primitive
 * fields, so the numeric and boolean properties act as required input, while the two strings are
 * stored unchecked. Unknown fields are ignored on reading.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Extra JSON fields are ignored, so a sender that adds fields does not break reading here.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class PasswordPolicyDto {

	static final String MIN_LENGTH_PROP_NAME = "min-length";
	static final String MAX_LENGTH_PROP_NAME = "max-length";
	static final String MUST_CONTAIN_UPPER_CASE_PROP_NAME = "must-contain-upper-case";
	static final String MUST_CONTAIN_LOWER_CASE_PROP_NAME = "must-contain-lower-case";
	static final String MUST_CONTAIN_SYMBOL_PROP_NAME = "must-contain-symbol";
	static final String MUST_CONTAIN_DIGIT_PROP_NAME = "must-contain-digit";
	static final String ALLOWED_ALPHABET_PROP_NAME = "allowed-alphabet";
	static final String PROHIBIT_PREVIOUS_PASSWORDS_PROP_NAME = "prohibit-previous-passwords";

	private final int minimumNumberOfCharacters;
	private final int maximumNumberOfCharacters;
	private final boolean mustContainUpperCaseSymbols;
	private final boolean mustContainLowerCaseSymbols;
	/**
	 * Unlike the neighbouring flags this is a string, stored and returned exactly as received.
	 */
	private final String mustContainSymbol;
	private final boolean mustContainDigit;
	private final String allowedAlphabet;
	/**
	 * Held as an int; the constructor checks neither its sign nor its range.
	 */
	private final int prohibitPreviousPasswords;

	@JsonCreator
	public PasswordPolicyDto(@JsonProperty(MIN_LENGTH_PROP_NAME) Integer minimumNumberOfCharacters,
			@JsonProperty(MAX_LENGTH_PROP_NAME) Integer maximumNumberOfCharacters,
			@JsonProperty(MUST_CONTAIN_UPPER_CASE_PROP_NAME)
					Boolean mustContainUpperCaseSymbols,
			@JsonProperty(MUST_CONTAIN_LOWER_CASE_PROP_NAME)
					Boolean mustContainLowerCaseSymbols,
			@JsonProperty(MUST_CONTAIN_SYMBOL_PROP_NAME)
					String mustContainSymbol,
			@JsonProperty(MUST_CONTAIN_DIGIT_PROP_NAME)
					Boolean mustContainDigit,
			@JsonProperty(ALLOWED_ALPHABET_PROP_NAME)
					String allowedAlphabet,
			@JsonProperty(PROHIBIT_PREVIOUS_PASSWORDS_PROP_NAME)
					Integer prohibitPreviousPasswords) {

		// Each assignment unboxes: if the JSON omits "min-length", the parameter is null and this
		// line throws NullPointerException, so the object is never built; the same holds for every
		// other Integer and Boolean parameter.
		this.minimumNumberOfCharacters = minimumNumberOfCharacters;
		// The two bounds are not compared: min-length 12 with max-length 8 is stored as is.
		this.maximumNumberOfCharacters = maximumNumberOfCharacters;
		this.mustContainUpperCaseSymbols = mustContainUpperCaseSymbols;
		this.mustContainLowerCaseSymbols = mustContainLowerCaseSymbols;
		this.mustContainSymbol = mustContainSymbol;
		this.mustContainDigit = mustContainDigit;
		this.allowedAlphabet = allowedAlphabet;
		this.prohibitPreviousPasswords = prohibitPreviousPasswords;
	}

	@JsonProperty(value = MIN_LENGTH_PROP_NAME)
	@Nonnull
	public int getMinimumNumberOfCharacters() {
		return minimumNumberOfCharacters;
	}

	@JsonProperty(value = MAX_LENGTH_PROP_NAME)
	@Nonnull
	public int getMaximumNumberOfCharacters() {
		return maximumNumberOfCharacters;
	}

	@JsonProperty(value = MUST_CONTAIN_UPPER_CASE_PROP_NAME)
	@Nonnull
	public boolean getMustContainUpperCaseSymbols() {
		return mustContainUpperCaseSymbols;
	}

	@JsonProperty(value = MUST_CONTAIN_LOWER_CASE_PROP_NAME)
	@Nonnull
	public boolean getMustContainLowerCaseSymbols() {
		return mustContainLowerCaseSymbols;
	}

	@JsonProperty(value = MUST_CONTAIN_SYMBOL_PROP_NAME)
	@Nonnull
	public String getMustContainSymbol() {
		return mustContainSymbol;
	}

	@JsonProperty(value = MUST_CONTAIN_DIGIT_PROP_NAME)
	@Nonnull
	public boolean getMustContainDigit() {
		return mustContainDigit;
	}

	@JsonProperty(value = ALLOWED_ALPHABET_PROP_NAME)
	@Nonnull
	public String getAllowedAlphabet() {
		return allowedAlphabet;
	}

	@JsonProperty(value = PROHIBIT_PREVIOUS_PASSWORDS_PROP_NAME)
	@Nonnull
	public int getProhibitPreviousPasswords() {
		return prohibitPreviousPasswords;
	}

}
