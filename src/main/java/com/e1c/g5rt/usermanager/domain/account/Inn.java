package com.e1c.g5rt.usermanager.domain.account;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * A taxpayer number (INN): ten digits for an organisation, twelve for a person.
 */
public final class Inn {

    private final String digits;

    private Inn(String digits) {
        this.digits = digits;
    }

    /**
     * Trims the text and accepts ten or twelve digits.
     *
     * @throws EntityValidationException when the text is null or not ten or twelve digits
     */
    public static Inn parse(String text) {
        if (text == null) {
            throw new EntityValidationException("An INN must not be null");
        }
        String digits = text.trim();
        boolean allDigits = digits.chars().allMatch(c -> c >= '0' && c <= '9');
        if (!allDigits || (digits.length() != 10 && digits.length() != 12)) {
            throw new EntityValidationException("'" + text + "' is not an INN of ten or twelve digits");
        }
        return new Inn(digits);
    }

    /**
     * Returns the digits without surrounding whitespace.
     */
    public String toNormalizedString() {
        return digits;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Inn && digits.equals(((Inn) other).digits);
    }

    @Override
    public int hashCode() {
        return digits.hashCode();
    }
}
