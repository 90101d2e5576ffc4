package com.e1c.g5rt.usermanager.domain.user;

import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accesstoken.AccessToken;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.domain.localaccount.LocalAccount;
import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorAuthentication;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user of a user list with its accounts, access tokens, claims and second factor settings.
 * Mutable aggregate; {@link #copyOf(User)} gives a deep copy that can be changed independently.
 */
public final class User {

    private final UserPresentation presentation;
    private final SecondFactorAuthentication secondFactorAuthentication;
    private final List<Account> accounts;
    private final List<AccessToken> accessTokens;
    private LocalAccount localAccount;
    private EsiaAccount esiaAccount;

    private User(UserPresentation presentation, SecondFactorAuthentication secondFactorAuthentication,
            List<Account> accounts, List<AccessToken> accessTokens) {
        this.presentation = presentation;
        this.secondFactorAuthentication = secondFactorAuthentication;
        this.accounts = accounts;
        this.accessTokens = accessTokens;
    }

    /**
     * Creates a user with no accounts and no tokens, and second factor settings that are off.
     */
    public static User create(UserPresentation presentation) {
        Objects.requireNonNull(presentation, "The presentation of a user must not be null");
        return new User(presentation, SecondFactorAuthentication.create(), new ArrayList<>(),
                new ArrayList<>());
    }

    /**
     * Returns a deep copy of the user: changing the copy never changes the source.
     */
    public static User copyOf(User source) {
        Objects.requireNonNull(source, "The user to copy must not be null");
        return source.copyWith(source.presentation.userList(), source.presentation.presentation());
    }

    /**
     * Returns a deep copy of the user with a new presentation.
     *
     * @throws EntityValidationException when the presentation is null or blank
     */
    public static User copyOf(User source, String presentation) {
        Objects.requireNonNull(source, "The user to copy must not be null");
        return source.copyWith(source.presentation.userList(), presentation);
    }

    /**
     * Returns a deep copy of this user that belongs to the given user list.
     *
     * @throws EntityValidationException when the list is null
     */
    public User withUserList(UserList userList) {
        return copyWith(userList, presentation.presentation());
    }

    private User copyWith(UserList userList, String presentationText) {
        UserPresentation newPresentation = UserPresentation.create(presentation.userId(), userList,
                presentationText, Claims.copyOf(presentation.claims()), presentation.key());
        User copy = new User(newPresentation, SecondFactorAuthentication.copyOf(secondFactorAuthentication),
                new ArrayList<>(accounts), new ArrayList<>(accessTokens));
        copy.localAccount = localAccount == null ? null : LocalAccount.copyOf(localAccount);
        copy.esiaAccount = esiaAccount;
        return copy;
    }

    public UserId userId() {
        return presentation.userId();
    }

    public UserList userList() {
        return presentation.userList();
    }

    public String presentation() {
        return presentation.presentation();
    }

    public Claims claims() {
        return presentation.claims();
    }

    /**
     * Returns the local account, or null when the user has none.
     */
    public LocalAccount localAccount() {
        return localAccount;
    }

    /**
     * @throws EntityAlreadyExistsException when the user has a local account already
     */
    public void registerLocalAccount(LocalAccount localAccount) {
        Objects.requireNonNull(localAccount, "The local account must not be null");
        if (this.localAccount != null) {
            throw new EntityAlreadyExistsException("The user '" + presentation() + "' already has the local account '"
                    + this.localAccount.login().toNormalizedString() + "'");
        }
        this.localAccount = localAccount;
    }

    public void removeLocalAccount() {
        this.localAccount = null;
    }

    /**
     * Returns the ESIA account, or null when the user has none.
     */
    public EsiaAccount esiaAccount() {
        return esiaAccount;
    }

    /**
     * @throws EntityAlreadyExistsException when the user has an ESIA account already
     */
    public void registerEsiaAccount(EsiaAccount esiaAccount) {
        Objects.requireNonNull(esiaAccount, "The ESIA account must not be null");
        if (this.esiaAccount != null) {
            throw new EntityAlreadyExistsException("The user '" + presentation() + "' already has an ESIA account");
        }
        this.esiaAccount = esiaAccount;
    }

    public void removeEsiaAccount() {
        this.esiaAccount = null;
    }

    /**
     * Returns the accounts in external services as an unmodifiable snapshot.
     */
    public List<Account> accounts() {
        return List.copyOf(accounts);
    }

    /**
     * @throws EntityAlreadyExistsException when an equal account (same type and id) is there
     */
    public void registerAccount(Account account) {
        Objects.requireNonNull(account, "The account must not be null");
        if (accounts.contains(account)) {
            throw new EntityAlreadyExistsException("The user '" + presentation() + "' already has the account '"
                    + account.id() + "' in the account service " + account.accountType().serviceType()
                    + " '" + account.accountType().serviceId() + "'");
        }
        accounts.add(account);
    }

    public void removeAccount(Account account) {
        accounts.remove(account);
    }

    /**
     * Returns the access tokens as an unmodifiable snapshot.
     */
    public List<AccessToken> accessTokens() {
        return List.copyOf(accessTokens);
    }

    /**
     * @throws EntityAlreadyExistsException when a token with the same client id is there
     */
    public void registerAccessToken(AccessToken accessToken) {
        Objects.requireNonNull(accessToken, "The access token must not be null");
        ClientId clientId = accessToken.clientId();
        if (accessTokens.stream().anyMatch(token -> token.clientId().equals(clientId))) {
            throw new EntityAlreadyExistsException("The user '" + presentation()
                    + "' already has an access token with the client id '" + clientId.asString() + "'");
        }
        accessTokens.add(accessToken);
    }

    public void removeToken(ClientId clientId) {
        accessTokens.removeIf(token -> token.clientId().equals(clientId));
    }

    /**
     * Returns the second factor settings, which are changed in place.
     */
    public SecondFactorAuthentication secondFactorAuthentication() {
        return secondFactorAuthentication;
    }
}
