/*
 * Keeps every user list in memory in one map keyed by list id, guarded by this object's monitor,
 * with each read and write going through copyOf. register and update first check whether the id is
 * present, then validate the name and the password length range before storing. delete also calls
 * UserService to remove the list's users through a lazily resolved proxy. UserListAccountServices
 * synchronizes on this instance to make several calls atomic.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListManagementService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListNotFoundException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.userlist.PasswordPolicy;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * Списки пользователей в памяти. Хранит и выдает копии, так что неудачный вызов не меняет
 * хранимое состояние.
 */
@Component
class UserListService implements IUserListLocatorService, IUserListManagementService {

    /**
     * LinkedHashMap keeps registration order for findAll and findUserListByName, and a put on an
     * existing key during update keeps the list's position.
     */
    private final Map<UserListId, UserList> userLists = new LinkedHashMap<>();

    private final UserService userService;

    UserListService(@Lazy UserService userService) {
        this.userService = userService;
    }

    @Override
    public synchronized List<UserList> findAll() {
        return userLists.values().stream().map(UserListService::copyOf).collect(Collectors.toList());
    }

    @Override
    public synchronized List<UserList> findByIds(List<UserListId> userListIds) {
        // The result follows the order of the requested ids. Unknown ids are skipped, so the
        // result can be shorter than the input, and repeated ids repeat the copy.
        return userListIds.stream()
                .map(userLists::get)
                .filter(userList -> userList != null)
                .map(UserListService::copyOf)
                .collect(Collectors.toList());
    }

    @Override
    public synchronized Optional<UserList> findUserListById(UserListId userListId) {
        return Optional.ofNullable(userLists.get(userListId)).map(UserListService::copyOf);
    }

    @Override
    public synchronized Optional<UserList> findUserListByName(String name) {
        // The first list in registration order with exactly this name is returned; stored names
        // are never null because validate rejects null.
        return userLists.values().stream()
                .filter(userList -> userList.name().equals(name))
                .findFirst()
                .map(UserListService::copyOf);
    }

    @Override
    public synchronized void register(UserList userList) {
        // A duplicate id is reported before validation, even when the new list would also fail
        // validation.
        if (userLists.containsKey(userList.userListId())) {
            throw new EntityAlreadyExistsException(
                    IMessageList.Messages.user_list_0_already_exists(userList.userListId().id().toString()));
        }
        validate(userList);
        userLists.put(userList.userListId(), copyOf(userList));
    }

    @Override
    public synchronized void update(UserList userList) {
        if (!userLists.containsKey(userList.userListId())) {
            throw notFound(userList.userListId());
        }
        validate(userList);
        userLists.put(userList.userListId(), copyOf(userList));
    }

    @Override
    public void delete(UserListId userListId) {
        // Only the map removal holds the lock; users are deleted after the lock is released, and
        // an unknown id removes nothing.
        synchronized (this) {
            userLists.remove(userListId);
        }
        userService.deleteUsersInUserList(userListId);
    }

    /**
     * Also used by UserListAccountServices and UserListArchiveService; the message text is built
     * only when read.
     */
    static UserListNotFoundException notFound(UserListId userListId) {
        return new UserListNotFoundException(
                () -> IMessageList.Messages.user_list_0_not_found(userListId.id().toString()));
    }

    private static void validate(UserList userList) {
        // isBlank also rejects names made only of whitespace.
        if (userList.name() == null || userList.name().isBlank()) {
            throw new UserListValidationException(IMessageList.Messages::user_list_presentation_not_set);
        }
        PasswordPolicy policy = userList.capabilities().getPasswordPolicy();
        // For example, minimum 12 and maximum 8 fails with both numbers in the message; an equal
        // minimum and maximum pass.
        if (policy.getMinimumNumberOfCharacters() > policy.getMaximumNumberOfCharacters()) {
            throw new UserListValidationException(() -> IMessageList.Messages.password_length_min_0_greater_than_max_1(
                    policy.getMinimumNumberOfCharacters(), policy.getMaximumNumberOfCharacters()));
        }
    }

    private static UserList copyOf(UserList userList) {
        // Copying relies on withCapabilities building a new UserList around the same capabilities.
        return userList.withCapabilities(userList.capabilities());
    }
}
