package com.e1c.g5rt.usermanager.domain.user;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.utils.crypto.G5AesSivKey;

import java.util.Objects;

/**
 * What a user is made from: its id, its user list, its display text, its claims and its key.
 * A {@link User} reads these from it when created.
 */
public final class UserPresentation {

    private final UserId userId;
    private final UserList userList;
    private final String presentation;
    private final Claims claims;
    private final G5AesSivKey key;

    private UserPresentation(UserId userId, UserList userList, String presentation, Claims claims,
            G5AesSivKey key) {
        this.userId = userId;
        this.userList = userList;
        this.presentation = presentation;
        this.claims = claims;
        this.key = key;
    }

    /**
     * @throws EntityValidationException when the id, the list or the claims are null or the
     *         presentation is null or blank
     */
    public static UserPresentation create(UserId userId, UserList userList, String presentation,
            Claims claims, G5AesSivKey key) {
        if (userId == null) {
            throw new EntityValidationException("A user needs an id");
        }
        if (userList == null) {
            throw new EntityValidationException("The user '" + userId.asString() + "' needs a user list");
        }
        if (presentation == null || presentation.isBlank()) {
            throw new EntityValidationException("The presentation of the user '" + userId.asString()
                    + "' must not be empty, got '" + presentation + "'");
        }
        if (claims == null) {
            throw new EntityValidationException("The claims of the user '" + userId.asString()
                    + "' must not be null");
        }
        Objects.requireNonNull(key, "The key of a user must not be null");
        return new UserPresentation(userId, userList, presentation, claims, key);
    }

    UserId userId() {
        return userId;
    }

    UserList userList() {
        return userList;
    }

    String presentation() {
        return presentation;
    }

    Claims claims() {
        return claims;
    }

    G5AesSivKey key() {
        return key;
    }
}
