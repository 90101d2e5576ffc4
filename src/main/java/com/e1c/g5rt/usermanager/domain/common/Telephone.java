package com.e1c.g5rt.usermanager.domain.common;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.regex.Pattern;

/**
 * A telephone number, kept as an optional leading '+' followed by 5 to 15 digits.
 */
public final class Telephone {

    private static final Pattern SEPARATORS = Pattern.compile("[\\s\\-()]");
    private static final Pattern NUMBER = Pattern.compile("\\+?[0-9]{5,15}");

    private final String number;

    private Telephone(String number) {
        this.number = number;
    }

    /**
     * Reads a number; spaces, dashes and parentheses are dropped.
     *
     * @throws EntityValidationException when the text is null or not such a number
     */
    public static Telephone parse(String text) {
        if (text == null) {
            throw new EntityValidationException("Telephone number must not be null");
        }
        String normalized = SEPARATORS.matcher(text).replaceAll("");
        if (!NUMBER.matcher(normalized).matches()) {
            throw new EntityValidationException("Not a valid telephone number: '" + text + "'");
        }
        return new Telephone(normalized);
    }

    public String toNormalizedString() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Telephone)) {
            return false;
        }
        return number.equals(((Telephone) o).number);
    }

    @Override
    public int hashCode() {
        return number.hashCode();
    }

    @Override
    public String toString() {
        return number;
    }
}
