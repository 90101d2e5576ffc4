/*
 * Serves the REST endpoints under /user-manager/api/v1/user-lists/{listId}/users. They create and
 * delete users and edit a user's local account, Esia account, presentation, password, access
 * tokens, external accounts and second-factor settings. Each handler wraps its blocking work in a
 * Mono built with fromCallable or fromRunnable and uses subscribeOn so the locator and management
 * services run on the injected scheduler. Most handlers first resolve the user through getUser,
 * which turns a missing user into a 404, then change the domain object and persist it through
 * IUserManagementService.update. onErrorMap chains rewrite listed domain exceptions into
 * BadRequest, Conflict or NotFound status exceptions, and exceptions not named in a chain pass
 * through unchanged.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import static com.e1c.g5rt.utils.common.G5Strings.isNotNullOrEmpty;
import static com.e1c.g5rt.utils.common.G5Strings.isNullOrEmpty;
import static org.springframework.http.HttpStatus.NO_CONTENT;
import static org.springframework.web.bind.annotation.RequestMethod.DELETE;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;
import static org.springframework.web.bind.annotation.RequestMethod.PUT;

import com.e1c.g5rt.usermanager.app.api.user.IUserLocatorService;
import com.e1c.g5rt.usermanager.app.api.user.IUserManagementService;
import com.e1c.g5rt.usermanager.app.api.user.UserAlreadyExistsException;
import com.e1c.g5rt.usermanager.app.api.user.UserNotFoundException;
import com.e1c.g5rt.usermanager.app.api.user.UserValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesLocator;
import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accesstoken.AccessToken;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientSecret;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.localaccount.LocalAccount;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.localaccount.Password;
import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorAuthentication;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import static com.e1c.g5rt.usermanager.webapp.internal.controllers.IMessageList.Messages;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccessTokenDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountWithIdDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AddAccessTokenDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.CreateAccountRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaAccountDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PrivateAccessTokenDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.ResetPasswordDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorAuthenticationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorAuthenticationUsersDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UpdateUserPresentationRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserLocalAccountRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccessTokenMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccountWithIdMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.EsiaAccountMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.SecondFactorAuthenticationMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.ConflictStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;
import com.e1c.g5rt.utils.common.G5Strings;
import com.e1c.g5rt.utils.crypto.CryptoUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Registered under the bean name UserManager.UsersController; the class is final and holds only
 * the injected collaborators, so it keeps no per-request state between calls.
 */
@Controller("UserManager.UsersController")
public final class UsersController {

  /**
   * Looks up a user list by id; used to answer requests for a list that does not exist with a 404.
   */
  private final IUserListLocatorService userListLocatorService;
  /**
   * Persists users: register for new users, update and updateAll for changes, delete for removal.
   */
  private final IUserManagementService userManagementService;
  /**
   * Finds a single user by id within a list, or all users of a list.
   */
  private final IUserLocatorService userLocatorService;
  /**
   * Resolves the capabilities of an account service configured for a given list; it is also handed
   * to every AccountWithIdMapper so the mapper can resolve services while building DTOs.
   */
  private final IUserListAccountServicesLocator accountServiceCapabilitiesLocator;
  /**
   * Scheduler on which every handler's Mono subscribes, so the blocking service calls run on it.
   */
  private final Scheduler scheduler;

  /**
   * Spring injects all five collaborators; the parameter order differs from the field order, but
   * each one is assigned to its matching field.
   */
  @Autowired
  public UsersController(IUserManagementService userManagementService,
                         IUserListLocatorService userListLocatorService,
                         IUserLocatorService userLocatorService,
                         IUserListAccountServicesLocator accountServiceCapabilitiesLocator,
                         Scheduler scheduler) {
    this.userListLocatorService = userListLocatorService;
    this.userManagementService = userManagementService;
    this.userLocatorService = userLocatorService;
    this.accountServiceCapabilitiesLocator = accountServiceCapabilitiesLocator;
    this.scheduler = scheduler;
  }

  /**
   * Creates a user in the given list and returns the stored user as a DTO. A missing list gives
   * 404, already-exists exceptions become 409, and validation exceptions become 400.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users", method = POST, consumes = "application/json")
  @ResponseBody
  public Mono<UserDto> createUser(@RequestBody UserDto request, @PathVariable("listId") UUID listId) {
    return Mono.fromCallable(() -> {
      // Runs before the list lookup, so a body with a phone or email but no login fails with 400
      // even when the list does not exist.
      validateRequest(request);
      UserList userList = userListLocatorService.findUserListById(UserListId.of(listId))
          .orElseThrow(() -> new NotFoundStatusException(
              () -> IMessageList.Messages.error_user_list_not_found(listId.toString())));
      User user = UserMapper.toDomain(request, userList);
      // The response is built from the value register returns rather than from the input, so it
      // reflects what the service stored.
      User registeredUser = userManagementService.register(user);
      return UserMapper.toDto(registeredUser);
    }).subscribeOn(scheduler)
        .onErrorMap(EntityAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Adds a local account to a user that has none. An existing local account yields 409, and so
   * does an empty login sent together with an email or phone. Contacts set here are never marked
   * confirmed, because null is passed for both confirmation flags.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/local-account", method = POST)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> createUserLocalAccount(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId,
                                           @RequestBody UserLocalAccountRequestDto userDescription) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      LocalAccount localAccount = user.localAccount();
      String newLogin = userDescription.getLogin();
      String newEmail = userDescription.getEmail();
      String newPhone = userDescription.getPhone();
      if (localAccount != null) {
        throw new ConflictStatusException(() -> IMessageList.Messages.error_local_account_already_exists(user.presentation()));
      }
      // Example: login null with any non-empty email gives 409 before any account is built.
      if (isNullOrEmpty(newLogin) && (isNotNullOrEmpty(newEmail) || isNotNullOrEmpty(newPhone))) {
        throw new ConflictStatusException(() -> IMessageList.Messages.error_setting_contacts_without_local_account(user.presentation()));
      }
      // This line is reached with an empty login only when email and phone are also empty; whether
      // such a login is accepted is left to Login.parse.
      LocalAccount newLocalAccount = LocalAccount.createAccount(Login.parse(newLogin));
      setEmailAndPhoneIfNotEmpty(newLocalAccount, newPhone, newEmail, null, null);
      // The change is applied to a copy of the loaded user, and the copy is what gets persisted.
      User newUser = User.copyOf(user);
      newUser.registerLocalAccount(newLocalAccount);
      userManagementService.update(newUser);
    }).subscribeOn(scheduler)
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Replaces the login, phone and email of an existing local account. A user without a local
   * account yields 409, and an empty login yields 400. The helper clears any contact that is blank
   * in the request, so a PUT that omits the phone removes the stored phone; the body acts as a
   * full replacement, not a patch.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/local-account", method = PUT)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> updateUserLocalAccount(@PathVariable("listId") UUID listId,
                                           @PathVariable("userId") UUID userId,
                                           @RequestBody UserLocalAccountRequestDto requestDto) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      LocalAccount localAccount = user.localAccount();
      String newLogin = requestDto.getLogin();
      String newEmail = requestDto.getEmail();
      String newPhone = requestDto.getPhone();
      if (localAccount == null) {
        throw new ConflictStatusException(() -> IMessageList.Messages.error_local_account_not_exists(user.presentation()));
      } else if (isNullOrEmpty(newLogin)) {
        throw new BadRequestStatusException(IMessageList.Messages::error_login_not_set);
      }
      // The new account is a copy of the current one carrying the new login, so its other state
      // comes from the old account.
      LocalAccount newLocalAccount = LocalAccount.copyOf(localAccount, Login.parse(newLogin));
      // The confirmation flags are passed in the helper's order, phone first and then email. Only
      // a value of TRUE confirms a contact, and only a contact that is non-empty in this request.
      setEmailAndPhoneIfNotEmpty(newLocalAccount, newPhone, newEmail,
              requestDto.getPhoneConfirmed(), requestDto.getEmailConfirmed());
      User newUser = User.copyOf(user);
      // The old local account is removed before the copy is registered, leaving the user with just
      // the copy.
      newUser.removeLocalAccount();
      newUser.registerLocalAccount(newLocalAccount);
      userManagementService.update(newUser);
    }).subscribeOn(scheduler)
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Attaches an Esia account built from the body to the user and saves it. Unlike the
   * local-account handlers, this one edits the loaded user directly rather than a copy. Here an
   * EntityValidationException becomes 409, not 400, and the two Conflict mappings do not keep the
   * original exception as a cause.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/esia-account", method = POST, consumes = "application/json")
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> createUserEsiaAccount(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId,
                                          @RequestBody EsiaAccountDto dto) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      EsiaAccount esiaAccount = EsiaAccountMapper.toDomain(dto);
      user.registerEsiaAccount(esiaAccount);
      userManagementService.update(user);
    }).subscribeOn(scheduler)
        .onErrorMap(UserNotFoundException.class,
            e -> new NotFoundStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage))
        .onErrorMap(EntityValidationException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage));
  }

  /**
   * Replaces the user's Esia account by removing the current one before registering the new one,
   * with the same error mapping as the create handler.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/esia-account", method = PUT, consumes = "application/json")
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> updateUserEsiaAccount(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId,
                                          @RequestBody EsiaAccountDto dto) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      EsiaAccount esiaAccount = EsiaAccountMapper.toDomain(dto);
      user.removeEsiaAccount();
      user.registerEsiaAccount(esiaAccount);
      userManagementService.update(user);
    }).subscribeOn(scheduler)
        .onErrorMap(UserNotFoundException.class,
            e -> new NotFoundStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage))
        .onErrorMap(EntityValidationException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage));
  }

  /**
   * Removes the Esia account and saves the user; the handler does not itself check that an Esia
   * account exists before removing it.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/esia-account", method = DELETE)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> deleteUserEsiaAccount(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      user.removeEsiaAccount();
      userManagementService.update(user);
    }).subscribeOn(scheduler)
        .onErrorMap(UserNotFoundException.class,
            e -> new NotFoundStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Returns the user's Esia account, or an empty body when there is none, because a callable that
   * returns null makes Mono.fromCallable complete empty. A missing user still gives 404 through
   * getUser.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/esia-account", method = GET, produces = "application/json")
  @ResponseBody
  public Mono<EsiaAccountDto> getUserEsiaAccount(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.fromCallable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      return user.esiaAccount() == null ? null : EsiaAccountMapper.toDto(user.esiaAccount());
    }).subscribeOn(scheduler);
  }

  /**
   * Stores a copy of the user carrying the presentation from the body; validation exceptions
   * become 400.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/presentation", method = PUT)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> updateUserPresentation(@PathVariable("listId") UUID listId,
                                           @PathVariable("userId") UUID userId,
                                           @RequestBody UpdateUserPresentationRequestDto presentationDto) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      User newUser = User.copyOf(user, presentationDto.getPresentation());
      userManagementService.update(newUser);
    }).subscribeOn(scheduler)
            .onErrorMap(UserValidationException.class,
                    e -> new BadRequestStatusException(e::getLocalizedMessage, e))
            .onErrorMap(EntityValidationException.class,
                    e -> new BadRequestStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Deletes the user after confirming it exists in this list, so an unknown id, or an id from
   * another list, gives 404. No error mapping is applied to exceptions thrown by delete.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}", method = DELETE)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> deleteUser(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      userManagementService.delete(user);
    }).subscribeOn(scheduler);
  }

  /**
   * Sets a temporary password on the user's local account, resets its pin attempts and then saves.
   * Unlike the other handlers, the 204 status is set on the exchange inside the runnable, so it
   * applies only when every step before it succeeded. A user without a local account gives 400
   * here, whereas the local-account update handler gives 409.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/reset-password", method = POST, consumes = "application/json")
  @ResponseBody
  public Mono<Void> resetPassword(ServerWebExchange exchange, @RequestBody ResetPasswordDto request,
                                  @PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.<Void>fromRunnable(() -> {
      String tempPassword = request.getTempPassword();
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      LocalAccount account = user.localAccount();
      if (account == null) {
        throw new BadRequestStatusException(() -> IMessageList.Messages.error_local_account_not_exists(user.presentation()));
      }
      var passwordAuth = account.passwordAuthentication();
      // The password change and the pin reset both act on objects reached from the loaded user, so
      // the single update call below persists both.
      passwordAuth.resetPassword(Password.of(tempPassword));
      account.resetPinAttempts();
      userManagementService.update(user);
      exchange.getResponse().setStatusCode(NO_CONTENT);
    }).subscribeOn(scheduler)
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getMessage, e));
  }

  /**
   * Issues a new access token for the user and returns its client id and secret. Two separate
   * secure random strings are drawn, one to build the client id and one for the secret, so the id
   * and the secret are independent values. EntityAlreadyExistsException becomes 409.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/access-tokens", method = POST, consumes = "application/json")
  @ResponseBody
  public Mono<PrivateAccessTokenDto> addAccessToken(@RequestBody AddAccessTokenDto request,
                                                    @PathVariable("listId") UUID listId,
                                                    @PathVariable("userId") UUID userId) {
    return Mono.fromCallable(() -> {
      String description = request.getDescription();
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      String randomString = CryptoUtils.generateSecureRandomString();
      String clientSecret = CryptoUtils.generateSecureRandomString();
      ClientId clientId = ClientId.create(randomString);
      AccessToken accessToken = AccessToken.of(clientId, ClientSecret.of(clientSecret), description);
      user.registerAccessToken(accessToken);
      userManagementService.update(user);
      // The DTO is built only after update has succeeded. The plain secret string goes back in
      // this response, while the stored token holds it wrapped as a ClientSecret.
      return new PrivateAccessTokenDto(clientId.asString(), clientSecret, description);
    }).subscribeOn(scheduler)
        .onErrorMap(EntityAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Removes the token whose client id is parsed from the path segment and saves the user. The
   * segment is bound as a String, so its format is checked only by ClientId.parse.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/access-tokens/{tokenId}",
      method = DELETE)
  @ResponseBody
  public Mono<Void> deleteAccessToken(@PathVariable("listId") UUID listId,
                                      @PathVariable("userId") UUID userId,
                                      @PathVariable("tokenId") String tokenId) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      user.removeToken(ClientId.parse(tokenId));
      userManagementService.update(user);
    }).subscribeOn(scheduler);
  }

  /**
   * Lists the user's tokens, mapping each one with AccessTokenMapper; a user with no tokens yields
   * an empty JSON list.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/access-tokens", method = GET)
  @ResponseBody
  public Mono<List<AccessTokenDto>> getAccessTokens(@PathVariable("listId") UUID listId,
                                                    @PathVariable("userId") UUID userId) {
    return Mono.fromCallable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      return user.accessTokens().stream().map(AccessTokenMapper::toDto).collect(Collectors.toList());
    }).subscribeOn(scheduler);
  }

  /**
   * Links an external account to the user. The account service id from the body must be configured
   * for this list, or the request fails with a 404 naming both ids. The new Account stores the
   * service's type, not its id, together with the account id from the body.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/accounts", method = POST)
  @ResponseBody
  public Mono<AccountWithIdDto> addUserAccount(@RequestBody CreateAccountRequestDto accountDto,
                                               @PathVariable("listId") UUID listId,
                                               @PathVariable("userId") UUID userId) {
    return Mono.fromCallable(() -> {
          UserListId userListId = UserListId.of(listId);
          UUID accountServiceId = accountDto.getAccountServiceId();
          User user = getUser(userListId, UserId.of(userId));
          AccountServiceCapabilities userListAccountSettings = accountServiceCapabilitiesLocator
              .find(userListId, accountServiceId)
              .orElseThrow(() -> accountServiceNotFoundInUserList(accountServiceId, listId));
          AccountServiceType accountService = userListAccountSettings.accountServiceType();
          Account account = Account.create(accountService, accountDto.getId());
          user.registerAccount(account);
          userManagementService.update(user);
          // The response is built from the account just created and the list id, so the mapper can
          // resolve the service settings of this list.
          AccountWithIdMapper mapper = new AccountWithIdMapper(accountServiceCapabilitiesLocator);
          return mapper.toDto(account, userListId);
        }).subscribeOn(scheduler)
        .onErrorMap(UserValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityAlreadyExistsException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage, e));
  }

  /**
   * Returns all accounts of the user as DTOs, building one mapper per request and passing the list
   * id for each account.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/accounts", method = GET)
  @ResponseBody
  public Mono<List<AccountWithIdDto>> getUserAccounts(@PathVariable("listId") UUID listId,
                                                      @PathVariable("userId") UUID userId) {
    return Mono.fromCallable(() -> {
          UserListId userListId = UserListId.of(listId);
          User user = getUser(userListId, UserId.of(userId));
          AccountWithIdMapper mapper = new AccountWithIdMapper(accountServiceCapabilitiesLocator);
          return user.accounts().stream()
                  .map(x -> mapper.toDto(x, userListId)).collect(Collectors.toList());
        }).subscribeOn(scheduler);
  }

  /**
   * Removes the user's accounts that belong to the given service of this list and carry the given
   * account id.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/accounts/{serviceId}/{accountId}",
                  method = DELETE)
  @ResponseBody
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> deleteUserAccountsByServiceId(@PathVariable("listId") UUID listId,
                                         @PathVariable("userId") UUID userId,
                                         @PathVariable("serviceId") UUID serviceId,
                                         @PathVariable("accountId") String accountId) {
    return Mono.<Void>fromRunnable(() -> {
      UserListId userListId = UserListId.of(listId);
      User user = getUser(userListId, UserId.of(userId));

      // The service id must be configured for this list. Otherwise the request fails with 404,
      // naming both ids.
      AccountServiceType service = accountServiceCapabilitiesLocator
              .find(userListId, serviceId).orElseThrow(() -> accountServiceNotFoundInUserList(serviceId, listId))
              .accountServiceType();

      // Every account whose type equals the resolved service type and whose id equals accountId is
      // removed. When none match, nothing changes, update still runs and the response is still
      // 204. Example: with accounts (T1, "a") and (T2, "a"), a path resolving to T1 with id "a"
      // removes only the first.
      user.accounts().stream()
              .filter(acc -> acc.accountType().equals(service) && acc.id().equals(accountId))
              .forEach(user::removeAccount);

      userManagementService.update(user);
    }).subscribeOn(scheduler);
  }

  /**
   * Overwrites both second-factor settings, the use-always flag and the priority list, with the
   * values from the body. EntityValidationException becomes 409 here.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/2fa", method = PUT,
      consumes = "application/json")
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> update2faSettings(@PathVariable("listId") UUID listId,
                                      @PathVariable("userId") UUID userId,
                                      @RequestBody SecondFactorAuthenticationDto dto) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      updateSecondFactorAuthentication(user, dto);
      userManagementService.update(user);
    }).subscribeOn(scheduler)
        .onErrorMap(UserNotFoundException.class,
            e -> new NotFoundStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(EntityValidationException.class,
            e -> new ConflictStatusException(e::getLocalizedMessage));
  }

  /**
   * Sets only the use-always flag to true; the priority list keeps its current value.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/2fa/enable", method = POST)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> enableSecondFactor(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      user.secondFactorAuthentication().setUseAlways(true);
      userManagementService.update(user);
    }).subscribeOn(scheduler);
  }

  /**
   * Sets only the use-always flag to false and leaves the priority list as it is.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/2fa/disable", method = POST)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> disableSecondFactor(@PathVariable("listId") UUID listId, @PathVariable("userId") UUID userId) {
    return Mono.<Void>fromRunnable(() -> {
      User user = getUser(UserListId.of(listId), UserId.of(userId));
      user.secondFactorAuthentication().setUseAlways(false);
      userManagementService.update(user);
    }).subscribeOn(scheduler);
  }

  /**
   * Applies one set of second-factor settings to many users of a list in a single updateAll call.
   * The list must exist, or the request fails with 404, and a null users field is treated like an
   * empty one. Example: the list holds users A, B and C and the body names B and X; only B is
   * changed, and X is ignored without an error because only users already in the list are
   * considered.
   */
  @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/2fa", method = POST)
  @ResponseStatus(NO_CONTENT)
  public Mono<Void> updateSecondFactorForUsers(
          @PathVariable("listId") UUID listId,
          @RequestBody SecondFactorAuthenticationUsersDto dto) {
    return Mono.<Void>fromRunnable(() -> {
      final UserListId userListId = UserListId.of(listId);
      validateListExists(userListId.id());
      var usersInUserList = userLocatorService.findUsersInUserList(userListId);
      List<UUID> users = Objects.requireNonNullElseGet(dto.getUsers(), List::of);
      // A set gives constant-time membership tests and collapses duplicate ids in the body.
      Set<UUID> inputUsers = new HashSet<>(users);
      // an empty user set applies the settings to every user of the list
      var usersWithEnabledSecondFactor = usersInUserList.stream()
              .filter(u -> inputUsers.isEmpty() || inputUsers.contains(u.userId().id()))
              .map(u -> this.enableSecondFactorNoChecks(u, dto.getSecondFactorAuthenticationDto()))
              .collect(Collectors.toList());
      // All selected users are saved together; when nothing matches, the list passed is empty.
      userManagementService.updateAll(usersWithEnabledSecondFactor);
    }).subscribeOn(scheduler);
  }

  /**
   * Copies the use-always flag, true or false as given, and the priority list from the DTO onto
   * the user's existing settings. It returns the same user instance so it can serve as a stream
   * mapping step. It looks up neither list nor user, so callers must pass users already loaded
   * from the list.
   */
  private User enableSecondFactorNoChecks(User user, SecondFactorAuthenticationDto dto) {
    SecondFactorAuthentication sfa = SecondFactorAuthenticationMapper.toDomain(dto);
    user.secondFactorAuthentication().setUseAlways(sfa.isUseAlways());
    user.secondFactorAuthentication().setPriorityList(sfa.priorityList());
    return user;
  }

  /**
   * Performs the same copy for a single user and returns nothing; the caller saves the user
   * afterwards.
   */
  private void updateSecondFactorAuthentication(User user, SecondFactorAuthenticationDto dto) {
    SecondFactorAuthentication to = user.secondFactorAuthentication();
    SecondFactorAuthentication from = SecondFactorAuthenticationMapper.toDomain(dto);
    to.setUseAlways(from.isUseAlways());
    to.setPriorityList(from.priorityList());
  }

  /**
   * Throws 404 when no list has this id; the list that is found is discarded.
   */
  private void validateListExists(UUID userListId) {
    userListLocatorService.findUserListById(UserListId.of(userListId))
        .orElseThrow(() -> new NotFoundStatusException(() -> Messages.error_user_list_not_found(userListId.toString())));
  }
  
  /**
   * Loads a user by id within the given list; the service takes the user id first. A user that
   * exists only in another list is not found, and the 404 message carries the user id.
   */
  private User getUser(UserListId listId, UserId userId) {
    return userLocatorService.findById(userId, listId)
        .orElseThrow(() -> new NotFoundStatusException(() -> Messages.error_user_not_found_0(userId.asString())));
  }

  /**
   * Rejects a user body that carries a phone or an email without a login, with 400. The phone is
   * checked first and both cases give the same message, so a body with both fails on the phone
   * check.
   */
  private void validateRequest(UserDto request) {
    if (isNotNullOrEmpty(request.getPhone()) && isNullOrEmpty(request.getLogin())) {
      throw new BadRequestStatusException(Messages::error_login_not_set);
    }
    if (isNotNullOrEmpty(request.getEmail()) && isNullOrEmpty(request.getLogin())) {
      throw new BadRequestStatusException(IMessageList.Messages::error_login_not_set);
    }
  }

  /**
   * Builds, but does not throw, the 404 for an account service id the list has no settings for;
   * callers hand it to orElseThrow, and the message is produced lazily by the supplier.
   */
  private NotFoundStatusException accountServiceNotFoundInUserList(UUID accountServiceId, UUID listId) {
    return new NotFoundStatusException(() -> Messages.account_service_id_0_not_found_in_user_list_1(accountServiceId, listId));
  }

  /**
   * Brings the account's phone and email in line with the request. A non-empty value is set, and
   * it is confirmed only when its flag is TRUE; an empty or null value removes the stored contact
   * if there is one. Example: phone "" with a stored phone removes it, and an email given with
   * emailConfirmed null is set unconfirmed. Boolean.TRUE.equals treats null as not confirmed.
   */
  private static void setEmailAndPhoneIfNotEmpty(LocalAccount localAccount,
                                                 String phone,
                                                 String email,
                                                 Boolean phoneConfirmed,
                                                 Boolean emailConfirmed) {
    if (G5Strings.isNotNullOrEmpty(phone)) {
        localAccount.setTelephone(phone);
        if (Boolean.TRUE.equals(phoneConfirmed)) {
          localAccount.confirmTelephone();
        }
    } else if (localAccount.telephone() != null){
        localAccount.removeTelephone();
    }
    if (G5Strings.isNotNullOrEmpty(email)) {
        localAccount.setEmail(email);
        if (Boolean.TRUE.equals(emailConfirmed)) {
          localAccount.confirmEmail();
        }
    } else if (localAccount.email() != null){
        localAccount.removeEmail();
    }
  }
}
