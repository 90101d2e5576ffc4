package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of users: its id, its display name, its capabilities and the account services its
 * users may sign in with (at most one per {@link com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType}).
 */
public final class UserList {

    private final UserListId userListId;
    private final String name;
    private final UserListCapabilities capabilities;
    private final List<AccountServiceCapabilities> accountServiceCapabilities;

    private UserList(UserListId userListId, String name, UserListCapabilities capabilities,
            List<AccountServiceCapabilities> accountServiceCapabilities) {
        this.userListId = userListId;
        this.name = name;
        this.capabilities = capabilities;
        this.accountServiceCapabilities = accountServiceCapabilities;
    }

    /**
     * A list without account services. The name is stored as given.
     *
     * @throws EntityValidationException when the id or the capabilities are null
     */
    public static UserList create(UserListId userListId, String name, UserListCapabilities capabilities) {
        if (userListId == null) {
            throw new EntityValidationException("User list id must not be null");
        }
        if (capabilities == null) {
            throw new EntityValidationException("Capabilities of user list " + userListId + " must not be null");
        }
        return new UserList(userListId, name, capabilities, new ArrayList<>());
    }

    public UserListId userListId() {
        return userListId;
    }

    public String name() {
        return name;
    }

    public UserListCapabilities capabilities() {
        return capabilities;
    }

    /**
     * The account services of the list in registration order, as an unmodifiable snapshot.
     */
    public List<AccountServiceCapabilities> accountServiceCapabilities() {
        return List.copyOf(accountServiceCapabilities);
    }

    /**
     * Adds an account service to this list.
     *
     * @throws EntityValidationException    when the capability is null
     * @throws EntityAlreadyExistsException when the list already has a service of the same type
     */
    public void registerAccountServiceCapability(AccountServiceCapabilities capability) {
        if (capability == null) {
            throw new EntityValidationException("Account service of user list " + userListId + " must not be null");
        }
        boolean present = accountServiceCapabilities.stream()
                .anyMatch(c -> c.accountServiceType().equals(capability.accountServiceType()));
        if (present) {
            throw new EntityAlreadyExistsException("User list " + userListId + " already has account service "
                    + capability.accountServiceType());
        }
        accountServiceCapabilities.add(capability);
    }

    /**
     * A new list with the same id, name and account services and the given capabilities.
     *
     * @throws EntityValidationException when the capabilities are null
     */
    public UserList withCapabilities(UserListCapabilities newCapabilities) {
        if (newCapabilities == null) {
            throw new EntityValidationException("Capabilities of user list " + userListId + " must not be null");
        }
        return new UserList(userListId, name, newCapabilities, new ArrayList<>(accountServiceCapabilities));
    }
}
