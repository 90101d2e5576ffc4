/*
 * Read-side contract for users. The first lookups work within one user list, while lookups by
 * login, telephone, email, device, access token or account take several list identifiers and
 * search all of them.
 */
package com.e1c.g5rt.usermanager.app.api.user;

import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;
import com.e1c.g5rt.usermanager.domain.device.DeviceId;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.List;
import java.util.Optional;

/**
 * Поиск пользователей. Возвращает копии: изменения сохраняются через {@link IUserManagementService}.
 */
public interface IUserLocatorService {

    /**
     * Spans every list, unlike findUsersInUserList, which is limited to one.
     */
    List<User> findAll();

    List<User> findUsersInUserList(UserListId userListId);

    Optional<User> findById(UserId userId, UserListId userListId);

    /**
     * Matches on the user's presentation, not on the login.
     */
    Optional<User> findByName(String presentation, UserListId userListId);

    Optional<User> findByEsiaAccount(EsiaAccount esiaAccount, UserListId userListId);

    /**
     * From here on each lookup takes a list of user list identifiers and yields one matching user
     * or an empty Optional.
     */
    Optional<User> findByLogin(Login login, List<UserListId> userListIds);

    Optional<User> findByTelephone(Telephone telephone, List<UserListId> userListIds);

    Optional<User> findByEmail(Email email, List<UserListId> userListIds);

    Optional<User> findByDevice(DeviceId deviceId, List<UserListId> userListIds);

    Optional<User> findByAccessToken(ClientId clientId, List<UserListId> userListIds);

    Optional<User> findByAccount(Account account, List<UserListId> userListIds);
}
