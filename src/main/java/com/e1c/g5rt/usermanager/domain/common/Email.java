package com.e1c.g5rt.usermanager.domain.common;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * An email address, kept trimmed and in lower case.
 */
public final class Email {

    private static final Pattern ADDRESS = Pattern.compile("[^\\s@]+@[^\\s@.]+(\\.[^\\s@.]+)+");

    private final String address;

    private Email(String address) {
        this.address = address;
    }

    /**
     * Reads an address of the form {@code local@domain.tld}.
     *
     * @throws EntityValidationException when the text is null or not such an address
     */
    public static Email parse(String text) {
        if (text == null) {
            throw new EntityValidationException("Email address must not be null");
        }
        String normalized = text.trim().toLowerCase(Locale.ROOT);
        if (!ADDRESS.matcher(normalized).matches()) {
            throw new EntityValidationException("Not a valid email address: '" + text + "'");
        }
        return new Email(normalized);
    }

    public String toNormalizedString() {
        return address;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Email)) {
            return false;
        }
        return address.equals(((Email) o).address);
    }

    @Override
    public int hashCode() {
        return address.hashCode();
    }

    @Override
    public String toString() {
        return address;
    }
}
