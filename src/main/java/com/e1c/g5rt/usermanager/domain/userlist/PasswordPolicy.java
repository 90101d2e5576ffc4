package com.e1c.g5rt.usermanager.domain.userlist;

import java.util.Objects;

/**
 * Rules a local password of a list must follow. The values are stored as given; they are not
 * checked against each other.
 */
public final class PasswordPolicy {

    private static final int DEFAULT_MINIMUM_LENGTH = 8;
    private static final int DEFAULT_MAXIMUM_LENGTH = 128;

    private final int minimumNumberOfCharacters;
    private final int maximumNumberOfCharacters;
    private final boolean mustContainUpperCaseSymbols;
    private final boolean mustContainLowerCaseSymbols;
    private final String mustContainSymbol;
    private final boolean mustContainDigit;
    private final String allowedAlphabet;
    private final int prohibitPreviousPasswords;

    /**
     * @param minimumNumberOfCharacters   shortest allowed length
     * @param maximumNumberOfCharacters   longest allowed length
     * @param mustContainUpperCaseSymbols an upper case letter is required
     * @param mustContainLowerCaseSymbols a lower case letter is required
     * @param mustContainSymbol           symbols of which at least one is required (empty: none)
     * @param mustContainDigit            a digit is required
     * @param allowedAlphabet             characters a password may consist of (empty: any)
     * @param prohibitPreviousPasswords   how many previous passwords may not be reused
     */
    public PasswordPolicy(int minimumNumberOfCharacters, int maximumNumberOfCharacters,
            boolean mustContainUpperCaseSymbols, boolean mustContainLowerCaseSymbols,
            String mustContainSymbol, boolean mustContainDigit, String allowedAlphabet,
            int prohibitPreviousPasswords) {
        this.minimumNumberOfCharacters = minimumNumberOfCharacters;
        this.maximumNumberOfCharacters = maximumNumberOfCharacters;
        this.mustContainUpperCaseSymbols = mustContainUpperCaseSymbols;
        this.mustContainLowerCaseSymbols = mustContainLowerCaseSymbols;
        this.mustContainSymbol = mustContainSymbol;
        this.mustContainDigit = mustContainDigit;
        this.allowedAlphabet = allowedAlphabet;
        this.prohibitPreviousPasswords = prohibitPreviousPasswords;
    }

    /**
     * The policy of a new list: 8 to 128 characters, no character class required, any
     * alphabet, previous passwords may be reused.
     */
    public static PasswordPolicy createDefault() {
        return new PasswordPolicy(DEFAULT_MINIMUM_LENGTH, DEFAULT_MAXIMUM_LENGTH, false, false, "", false, "", 0);
    }

    public int getMinimumNumberOfCharacters() {
        return minimumNumberOfCharacters;
    }

    public int getMaximumNumberOfCharacters() {
        return maximumNumberOfCharacters;
    }

    public boolean getMustContainUpperCaseSymbols() {
        return mustContainUpperCaseSymbols;
    }

    public boolean getMustContainLowerCaseSymbols() {
        return mustContainLowerCaseSymbols;
    }

    public String getMustContainSymbol() {
        return mustContainSymbol;
    }

    public boolean getMustContainDigit() {
        return mustContainDigit;
    }

    public String getAllowedAlphabet() {
        return allowedAlphabet;
    }

    public int getProhibitPreviousPasswords() {
        return prohibitPreviousPasswords;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PasswordPolicy)) {
            return false;
        }
        PasswordPolicy other = (PasswordPolicy) o;
        return minimumNumberOfCharacters == other.minimumNumberOfCharacters
                && maximumNumberOfCharacters == other.maximumNumberOfCharacters
                && mustContainUpperCaseSymbols == other.mustContainUpperCaseSymbols
                && mustContainLowerCaseSymbols == other.mustContainLowerCaseSymbols
                && Objects.equals(mustContainSymbol, other.mustContainSymbol)
                && mustContainDigit == other.mustContainDigit
                && Objects.equals(allowedAlphabet, other.allowedAlphabet)
                && prohibitPreviousPasswords == other.prohibitPreviousPasswords;
    }

    @Override
    public int hashCode() {
        return Objects.hash(minimumNumberOfCharacters, maximumNumberOfCharacters, mustContainUpperCaseSymbols,
                mustContainLowerCaseSymbols, mustContainSymbol, mustContainDigit, allowedAlphabet,
                prohibitPreviousPasswords);
    }
}
