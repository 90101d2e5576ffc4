package com.e1c.g5rt.usermanager.domain.localaccount;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * A plain text password, held only until {@link PasswordAuthentication} hashes it.
 */
public final class Password {

    private final String text;

    private Password(String text) {
        this.text = text;
    }

    /**
     * @throws EntityValidationException when the text is null or empty
     */
    public static Password of(String text) {
        if (text == null || text.isEmpty()) {
            throw new EntityValidationException("A password must not be empty");
        }
        return new Password(text);
    }

    String text() {
        return text;
    }
}
