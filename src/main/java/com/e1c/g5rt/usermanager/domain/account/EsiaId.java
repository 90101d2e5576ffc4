package com.e1c.g5rt.usermanager.domain.account;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * The id of a person in the ESIA identity service.
 */
public final class EsiaId {

    private final String value;

    private EsiaId(String value) {
        this.value = value;
    }

    /**
     * Trims the text and accepts any non-blank value.
     *
     * @throws EntityValidationException when the text is null or blank
     */
    public static EsiaId parse(String text) {
        if (text == null || text.isBlank()) {
            throw new EntityValidationException("An ESIA id must not be empty, got '" + text + "'");
        }
        return new EsiaId(text.trim());
    }

    /**
     * Returns the id without surrounding whitespace.
     */
    public String toNormalizedString() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EsiaId && value.equals(((EsiaId) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
