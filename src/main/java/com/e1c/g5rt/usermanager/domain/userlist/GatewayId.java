package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifier of an SMS or SMTP gateway of a user list, a wrapped UUID.
 */
public final class GatewayId {

    private final UUID id;

    private GatewayId(UUID id) {
        this.id = id;
    }

    /**
     * Wraps the given UUID.
     *
     * @throws EntityValidationException when the UUID is null
     */
    public static GatewayId of(UUID id) {
        if (id == null) {
            throw new EntityValidationException("Gateway id must not be null");
        }
        return new GatewayId(id);
    }

    /**
     * Creates an identifier from a fresh random UUID.
     */
    public static GatewayId create() {
        return new GatewayId(UUID.randomUUID());
    }

    public UUID id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GatewayId)) {
            return false;
        }
        return id.equals(((GatewayId) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
