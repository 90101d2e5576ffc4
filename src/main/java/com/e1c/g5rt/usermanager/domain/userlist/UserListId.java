package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifier of a user list, a wrapped UUID.
 */
public final class UserListId {

    private final UUID id;

    private UserListId(UUID id) {
        this.id = id;
    }

    /**
     * Wraps the given UUID.
     *
     * @throws EntityValidationException when the UUID is null
     */
    public static UserListId of(UUID id) {
        if (id == null) {
            throw new EntityValidationException("User list id must not be null");
        }
        return new UserListId(id);
    }

    /**
     * Creates an identifier from a fresh random UUID.
     */
    public static UserListId create() {
        return new UserListId(UUID.randomUUID());
    }

    public UUID id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserListId)) {
            return false;
        }
        return id.equals(((UserListId) o).id);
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
