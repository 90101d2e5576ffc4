/*
 * Manages the account services attached to user lists by keeping them inside the UserList objects
 * stored by UserListService. Service UUIDs are never stored: idOf recomputes one from the list id
 * and the service type, and find and delete compare it against each of the list's services. Each
 * change reads a copy of the list, edits or rebuilds it, and writes it back with
 * UserListService.update while holding that service's monitor. This is the same lock its
 * synchronized methods use, so no other list change can interleave. Removing a service then passes
 * its type to UserService.deleteAccountsInUserList.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesLocator;
import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesManager;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import org.springframework.stereotype.Component;

/**
 * Сервисы учетных записей списков пользователей. Идентификатор сервиса выводится из
 * идентификатора списка и типа сервиса, поэтому он есть у каждого сервиса списка.
 */
@Component
class UserListAccountServices implements IUserListAccountServicesLocator, IUserListAccountServicesManager {

    private final UserListService userListService;

    private final UserService userService;

    UserListAccountServices(UserListService userListService, UserService userService) {
        this.userListService = userListService;
        this.userService = userService;
    }

    @Override
    public Optional<AccountServiceCapabilities> find(UserListId userListId, UUID serviceId) {
        // Recomputes the id of each of the list's services and compares it; an unknown list or an
        // unmatched id gives an empty result.
        return userListService.findUserListById(userListId).stream()
                .flatMap(userList -> userList.accountServiceCapabilities().stream())
                .filter(capabilities -> idOf(userListId, capabilities.accountServiceType()).equals(serviceId))
                .findFirst();
    }

    @Override
    public Optional<UUID> findId(UserListId userListId, AccountServiceType accountServiceType) {
        // An id is returned only when the list has a service of that type, and it equals the one
        // register returned for it.
        return userListService.findUserListById(userListId)
                .filter(userList -> hasType(userList, accountServiceType))
                .map(userList -> idOf(userListId, accountServiceType));
    }

    @Override
    public UUID register(UserListId userListId, AccountServiceCapabilities capabilities) {
        // Java monitors are reentrant, so the synchronized findUserListById and update called
        // inside still run, while other threads wait until the check and write-back finish.
        synchronized (userListService) {
            UserList userList = getUserList(userListId);
            if (hasType(userList, capabilities.accountServiceType())) {
                throw new UserListValidationException(() -> IMessageList.Messages.account_service_0_already_in_user_list_1(
                        capabilities.accountServiceType().serviceType().name(), userListId.id().toString()));
            }
            // Only the copy changes here; if update rejects the list, the stored state stays as it
            // was.
            userList.registerAccountServiceCapability(capabilities);
            userListService.update(userList);
            // The same list and type give the same UUID on every call, so no id mapping has to be
            // kept.
            return idOf(userListId, capabilities.accountServiceType());
        }
    }

    @Override
    public void update(UserListId userListId, AccountServiceCapabilities capabilities) {
        synchronized (userListService) {
            UserList userList = getUserList(userListId);
            // update only replaces an existing service; a new type must go through register.
            if (!hasType(userList, capabilities.accountServiceType())) {
                throw new UserListValidationException(() -> IMessageList.Messages.account_service_0_not_in_user_list_1(
                        capabilities.accountServiceType().serviceType().name(), userListId.id().toString()));
            }
            userListService.update(replace(userList,
                    other -> other.accountServiceType().equals(capabilities.accountServiceType()), capabilities));
        }
    }

    @Override
    public void delete(UserListId userListId, UUID serviceId) {
        Predicate<AccountServiceCapabilities> matches =
                capabilities -> idOf(userListId, capabilities.accountServiceType()).equals(serviceId);
        Optional<AccountServiceType> removed;
        synchronized (userListService) {
            UserList userList = getUserList(userListId);
            // The type is captured before removal so that its accounts can be cleaned up once the
            // lock is released.
            removed = userList.accountServiceCapabilities().stream()
                    .filter(matches)
                    .map(AccountServiceCapabilities::accountServiceType)
                    .findFirst();
            // An unknown service id matches nothing, so the list is written back unchanged and
            // removed stays empty; an unknown list has already thrown UserListNotFoundException in
            // getUserList.
            userListService.update(replace(userList, matches, null));
        }
        // Runs after the lock on userListService is released, and only when a service was actually
        // removed.
        removed.ifPresent(type -> userService.deleteAccountsInUserList(userListId, type));
    }

    private UserList getUserList(UserListId userListId) {
        return userListService.findUserListById(userListId).orElseThrow(() -> UserListService.notFound(userListId));
    }

    private static boolean hasType(UserList userList, AccountServiceType accountServiceType) {
        return userList.accountServiceCapabilities().stream()
                .anyMatch(capabilities -> capabilities.accountServiceType().equals(accountServiceType));
    }

    /**
     * Новый список, в котором подходящие сервисы заменены на {@code replacement} или, если он
     * {@code null}, удалены.
     */
    private static UserList replace(UserList userList, Predicate<AccountServiceCapabilities> matches,
                                    AccountServiceCapabilities replacement) {
        // Starts a fresh list from id, name and capabilities; services are then added back in
        // their original order.
        UserList result = UserList.create(userList.userListId(), userList.name(), userList.capabilities());
        for (AccountServiceCapabilities capabilities : userList.accountServiceCapabilities()) {
            // For example, services A, B and C with B matching: a replacement R gives A, R, C, and
            // a null replacement gives A, C.
            if (!matches.test(capabilities)) {
                result.registerAccountServiceCapability(capabilities);
            } else if (replacement != null) {
                result.registerAccountServiceCapability(replacement);
            }
        }
        return result;
    }

    private static UUID idOf(UserListId userListId, AccountServiceType accountServiceType) {
        // Joins list id, service kind name and service id with slashes, for example <list
        // id>/ESIA/<service id>.
        String key = userListId.id() + "/" + accountServiceType.serviceType().name() + "/"
                + accountServiceType.serviceId();
        // nameUUIDFromBytes derives a version 3, MD5-based UUID, so equal keys always give equal
        // ids.
        return UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8));
    }
}
