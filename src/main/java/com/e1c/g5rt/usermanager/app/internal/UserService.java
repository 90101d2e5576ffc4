/*
 * Keeps users in memory in a map keyed by user id and serves lookups and changes on them. Every
 * lookup runs through find, which copies the matching users out under this instance's lock and
 * then gives each one its list as UserListService returns it now. Users whose list is not found
 * are dropped from the result. register, update and updateAll first check that the user's list
 * exists and that no other user in that list has the same login, then store User.copyOf of the
 * argument. Every method that changes the map is synchronized on this instance.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.app.api.user.IUserLocatorService;
import com.e1c.g5rt.usermanager.app.api.user.IUserManagementService;
import com.e1c.g5rt.usermanager.app.api.user.UserAlreadyExistsException;
import com.e1c.g5rt.usermanager.app.api.user.UserNotFoundException;
import com.e1c.g5rt.usermanager.app.api.user.UserValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.accesstoken.AccessToken;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;
import com.e1c.g5rt.usermanager.domain.device.Device;
import com.e1c.g5rt.usermanager.domain.device.DeviceId;
import com.e1c.g5rt.usermanager.domain.localaccount.LocalAccount;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

/**
 * Пользователи в памяти. Хранит и выдает копии; прочитанный пользователь несет свой список
 * пользователей в его текущем виде.
 */
@Component
class UserService implements IUserLocatorService, IUserManagementService {

    /**
     * Insertion order is kept, so findAll and every findFirst lookup see users in the order they
     * were first stored and return the earliest match.
     */
    private final Map<UserId, User> users = new LinkedHashMap<>();

    private final UserListService userListService;

    UserService(UserListService userListService) {
        this.userListService = userListService;
    }

    @Override
    public List<User> findAll() {
        // Users whose list can no longer be found are left out, so this can return fewer users
        // than the map holds.
        return find(user -> true).collect(Collectors.toList());
    }

    @Override
    public List<User> findUsersInUserList(UserListId userListId) {
        return find(user -> user.userList().userListId().equals(userListId)).collect(Collectors.toList());
    }

    @Override
    public Optional<User> findById(UserId userId, UserListId userListId) {
        return findFirst(List.of(userListId), user -> user.userId().equals(userId));
    }

    @Override
    public Optional<User> findByName(String presentation, UserListId userListId) {
        return findFirst(List.of(userListId), user -> user.presentation().equals(presentation));
    }

    @Override
    public Optional<User> findByEsiaAccount(EsiaAccount esiaAccount, UserListId userListId) {
        // Matches on account type, ESIA id, SNILS and INN only; email and telephone are ignored,
        // and two absent values of a field count as equal.
        return findFirst(List.of(userListId), user -> user.esiaAccount() != null
                && sameEsiaAccount(user.esiaAccount(), esiaAccount));
    }

    @Override
    public Optional<User> findByLogin(Login login, List<UserListId> userListIds) {
        // An empty userListIds searches every list; a user without a local account gives null,
        // which login.equals rejects.
        return findFirst(userListIds, user -> login.equals(localAccountValue(user, LocalAccount::login)));
    }

    @Override
    public Optional<User> findByTelephone(Telephone telephone, List<UserListId> userListIds) {
        return findFirst(userListIds, user -> telephone.equals(localAccountValue(user, LocalAccount::telephone)));
    }

    @Override
    public Optional<User> findByEmail(Email email, List<UserListId> userListIds) {
        return findFirst(userListIds, user -> email.equals(localAccountValue(user, LocalAccount::email)));
    }

    @Override
    public Optional<User> findByDevice(DeviceId deviceId, List<UserListId> userListIds) {
        return findFirst(userListIds, user -> user.localAccount() != null
                && user.localAccount().devices().stream().map(Device::id).anyMatch(deviceId::equals));
    }

    @Override
    public Optional<User> findByAccessToken(ClientId clientId, List<UserListId> userListIds) {
        // Matches on the client id alone; the secret hash plays no part in the lookup.
        return findFirst(userListIds,
                user -> user.accessTokens().stream().map(AccessToken::clientId).anyMatch(clientId::equals));
    }

    @Override
    public Optional<User> findByAccount(Account account, List<UserListId> userListIds) {
        // Account equality is by service type and id, so an equal but separately created account
        // matches.
        return findFirst(userListIds, user -> user.accounts().contains(account));
    }

    @Override
    public synchronized User register(User user) {
        // Ids are unique across all lists, and this check runs before the list check, so a
        // duplicate id fails even when its list is missing.
        if (users.containsKey(user.userId())) {
            throw new EntityAlreadyExistsException(IMessageList.Messages.user_0_already_exists(user.userId().asString()));
        }
        UserListId userListId = user.userList().userListId();
        checkUserListExists(userListId);
        Login login = localAccountValue(user, LocalAccount::login);
        // Logins are unique only within one list: a second user with login "x" in list A fails
        // here, while "x" in list B is accepted. A null login is never checked.
        if (loginUsedByOther(user, login)) {
            throw new UserAlreadyExistsException(() -> IMessageList.Messages.login_0_already_used_in_user_list_1(
                    login.toNormalizedString(), userListId.id().toString()));
        }
        users.put(user.userId(), User.copyOf(user));
        // Returns the stored user read back through a lookup, with its current list attached,
        // rather than the caller's object.
        return findById(user.userId(), userListId).orElseThrow();
    }

    @Override
    public synchronized void update(User user) {
        checkUpdate(user);
        users.put(user.userId(), User.copyOf(user));
    }

    @Override
    public synchronized void updateAll(List<User> users) {
        // Every user is checked before any is stored, so when one check throws, the map is left as
        // it was.
        users.forEach(this::checkUpdate);
        users.forEach(user -> this.users.put(user.userId(), User.copyOf(user)));
    }

    @Override
    public synchronized void delete(User user) {
        // Removing an id that is not stored does nothing.
        users.remove(user.userId());
    }

    synchronized void deleteUsersInUserList(UserListId userListId) {
        // Removing through the values view also removes the map entries.
        users.values().removeIf(user -> user.userList().userListId().equals(userListId));
    }

    synchronized void deleteAccountsInUserList(UserListId userListId, AccountServiceType accountServiceType) {
        // Changes the stored users in place instead of storing copies, so later reads return them
        // without the removed accounts.
        users.values().stream()
                .filter(user -> user.userList().userListId().equals(userListId))
                .forEach(user -> user.accounts().stream()
                        .filter(account -> account.accountType().equals(accountServiceType))
                        .forEach(user::removeAccount));
    }

    /**
     * The stored user must already be in the same list, so an update cannot move a user to another
     * list. A login conflict here is reported as a validation error, while register reports it as
     * already existing.
     */
    private void checkUpdate(User user) {
        UserListId userListId = user.userList().userListId();
        User stored = users.get(user.userId());
        if (stored == null || !stored.userList().userListId().equals(userListId)) {
            throw new UserNotFoundException(() -> IMessageList.Messages.user_0_not_found_in_user_list_1(
                    user.userId().asString(), userListId.id().toString()));
        }
        checkUserListExists(userListId);
        Login login = localAccountValue(user, LocalAccount::login);
        if (loginUsedByOther(user, login)) {
            throw new UserValidationException(() -> IMessageList.Messages.login_0_already_used_in_user_list_1(
                    login.toNormalizedString(), userListId.id().toString()));
        }
    }

    private void checkUserListExists(UserListId userListId) {
        if (userListService.findUserListById(userListId).isEmpty()) {
            // Reuses the message supplier of UserListService.notFound, so both services word a
            // missing list the same way.
            throw new UserListValidationException(UserListService.notFound(userListId).getMessageSupplier());
        }
    }

    private boolean loginUsedByOther(User user, Login login) {
        // The user itself is skipped, so saving a user again with its own unchanged login is not a
        // conflict.
        return login != null && users.values().stream()
                .filter(other -> !other.userId().equals(user.userId()))
                .filter(other -> other.userList().userListId().equals(user.userList().userListId()))
                .anyMatch(other -> login.equals(localAccountValue(other, LocalAccount::login)));
    }

    private Optional<User> findFirst(List<UserListId> userListIds, Predicate<User> predicate) {
        // An empty list of ids places no restriction on the list.
        return find(user -> userListIds.isEmpty() || userListIds.contains(user.userList().userListId()))
                .filter(predicate)
                .findFirst();
    }

    /**
     * Выдает копии пользователей со списками в их текущем виде.
     */
    private Stream<User> find(Predicate<User> predicate) {
        // Only the filtering runs under the lock; list lookups and the attaching of lists happen
        // on the snapshot.
        List<User> snapshot;
        synchronized (this) {
            snapshot = users.values().stream().filter(predicate).collect(Collectors.toList());
        }
        // Each list is read once per call, however many of its users are handed out.
        Map<UserListId, Optional<UserList>> userLists = new HashMap<>();
        // A list that is not found is cached as an empty Optional and turns each of its users into
        // an empty stream, which drops them. Lists that are found are attached to each user
        // through withUserList.
        return snapshot.stream()
                .flatMap(user -> userLists.computeIfAbsent(user.userList().userListId(),
                                userListService::findUserListById)
                        .map(user::withUserList)
                        .stream());
    }

    private static <T> T localAccountValue(User user, Function<LocalAccount, T> value) {
        // Returns null when the user has no local account, so callers put the non-null value on
        // the left of equals.
        return user.localAccount() == null ? null : value.apply(user.localAccount());
    }

    private static boolean sameEsiaAccount(EsiaAccount stored, EsiaAccount wanted) {
        return stored.accountType().equals(wanted.accountType())
                && Objects.equals(stored.esiaId(), wanted.esiaId())
                && Objects.equals(stored.snils(), wanted.snils())
                && Objects.equals(stored.inn(), wanted.inn());
    }
}
