package com.e1c.g5rt.usermanager.domain.localaccount;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Locale;
import java.util.Objects;

/**
 * The name a user signs in with to a local account. Compared without regard to case, so that a
 * login is unique within a user list whatever its spelling.
 */
public final class Login {

    private final String normalized;

    private Login(String normalized) {
        this.normalized = normalized;
    }

    /**
     * Trims the text and accepts it when it is not empty and holds no whitespace.
     *
     * @throws EntityValidationException when the text is null, empty or holds whitespace
     */
    public static Login parse(String text) {
        if (text == null) {
            throw new EntityValidationException("A login must not be null");
        }
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            throw new EntityValidationException("A login must not be empty, got '" + text + "'");
        }
        if (trimmed.codePoints().anyMatch(Character::isWhitespace)) {
            throw new EntityValidationException("A login must not contain whitespace, got '" + text + "'");
        }
        return new Login(trimmed.toLowerCase(Locale.ROOT));
    }

    /**
     * Returns the login in lower case.
     */
    public String toNormalizedString() {
        return normalized;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Login)) {
            return false;
        }
        return Objects.equals(normalized, ((Login) o).normalized);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(normalized);
    }
}
