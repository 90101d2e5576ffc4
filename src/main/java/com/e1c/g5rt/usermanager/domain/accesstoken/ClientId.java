package com.e1c.g5rt.usermanager.domain.accesstoken;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * The public part of an access token: the non-blank text a client presents with its secret.
 */
public final class ClientId {

    private final String id;

    private ClientId(String id) {
        this.id = id;
    }

    /**
     * Same as {@link #parse(String)}; used for a freshly generated id.
     */
    public static ClientId create(String text) {
        return parse(text);
    }

    /**
     * @throws EntityValidationException when the text is null or blank
     */
    public static ClientId parse(String text) {
        if (text == null || text.isBlank()) {
            throw new EntityValidationException("Client id must not be null or blank: '" + text + "'");
        }
        return new ClientId(text);
    }

    public String asString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ClientId)) {
            return false;
        }
        return id.equals(((ClientId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
