package com.e1c.g5rt.usermanager.domain.account;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * An insurance number (SNILS): eleven digits, written with or without spaces and dashes.
 */
public final class Snils {

    private static final int LENGTH = 11;

    private final String digits;

    private Snils(String digits) {
        this.digits = digits;
    }

    /**
     * Drops spaces and dashes and accepts exactly eleven digits.
     *
     * @throws EntityValidationException when the text is null or not eleven digits
     */
    public static Snils parse(String text) {
        if (text == null) {
            throw new EntityValidationException("A SNILS must not be null");
        }
        String digits = text.replaceAll("[\\s-]", "");
        if (digits.length() != LENGTH || !digits.chars().allMatch(c -> c >= '0' && c <= '9')) {
            throw new EntityValidationException("'" + text + "' is not a SNILS of eleven digits");
        }
        return new Snils(digits);
    }

    /**
     * Returns the eleven digits without separators.
     */
    public String toNormalizedString() {
        return digits;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Snils && digits.equals(((Snils) other).digits);
    }

    @Override
    public int hashCode() {
        return digits.hashCode();
    }
}
