package com.e1c.g5rt.usermanager.domain.user;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;
import java.util.UUID;

/**
 * The id of a user, a UUID. Immutable, with value equality.
 */
public final class UserId {

    private final UUID id;

    private UserId(UUID id) {
        this.id = id;
    }

    /**
     * Creates a new random id.
     */
    public static UserId create() {
        return new UserId(UUID.randomUUID());
    }

    /**
     * @throws EntityValidationException when the UUID is null
     */
    public static UserId of(UUID id) {
        if (id == null) {
            throw new EntityValidationException("A user id must not be null");
        }
        return new UserId(id);
    }

    public UUID id() {
        return id;
    }

    public String asString() {
        return id.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserId)) {
            return false;
        }
        return Objects.equals(id, ((UserId) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
