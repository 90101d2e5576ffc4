/*
 * Serves read-only HTTP lookups of users. Callers can look up a user by list and user ID, list all
 * users of a list, find a user by an ESIA account, or find one by login, name, telephone, email,
 * device ID, token or account within given lists; they can also read a user's second-factor
 * settings. Each handler wraps blocking calls to the user and user-list locator services in a
 * Mono, moves them onto the injected scheduler with subscribeOn, and maps domain users to DTOs.
 * The FindUserDto handlers share checkDto, which checks the request's field type against the
 * endpoint and parses the value into a QueryFilter of parsed value and list IDs. ID, list and ESIA
 * lookups fail with not-found on a miss, while the login, name, telephone, email, device, token
 * and account lookups complete empty instead.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5rt.usermanager.app.api.user.IUserLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;
import com.e1c.g5rt.usermanager.domain.device.DeviceId;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaAccountDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.FindUserByAccountDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.FindUserDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorAuthenticationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccountServiceMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.EsiaAccountMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.SecondFactorAuthenticationMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Holds only the three final collaborators set by the constructor; no per-request state is kept in
 * fields.
 */
@SuppressWarnings("unused")
@Controller(value = "UserManager.UsersReadController")
class UsersReadController {

    private final IUserListLocatorService userListLocatorService;
    private final IUserLocatorService userLocatorService;
    /**
     * Every handler subscribes on this scheduler, so the blocking locator calls run on its workers
     * rather than on the subscribing thread.
     */
    private final Scheduler scheduler;

    @Autowired
    UsersReadController(
            IUserListLocatorService userListLocatorService,
            IUserLocatorService userLocatorService,
            Scheduler scheduler) {
        this.userListLocatorService = userListLocatorService;
        this.userLocatorService = userLocatorService;
        this.scheduler = scheduler;
    }

    /**
     * Возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}", method = RequestMethod.GET)
    @ResponseBody
    public Mono<UserDto> getUser(
            @PathVariable(value = "listId") UUID listId,
            @PathVariable(value = "userId") UUID userId) {

        // fromCallable defers the lookup until subscription; when the user is absent,
        // retrieveUser's not-found exception reaches the caller as an error signal of the Mono.
        return Mono.fromCallable(() -> retrieveUser(UserListId.of(listId), UserId.of(userId)))
                .subscribeOn(scheduler)
                .map(UserMapper::toDto);
    }

    /**
     * Возвращает информацию о всех пользователях группы пользователей.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users", method = RequestMethod.GET)
    @ResponseBody
    public Mono<List<UserDto>> getUsers(@PathVariable(value = "listId") UUID listId) {
        // The list's existence is checked before its users are fetched, so an unknown list ID
        // fails with not-found naming that ID, while a known list with no users yields an empty
        // list.
        return Mono.fromCallable(() -> {
            UserListId userListId = UserListId.of(listId);
            UserList userList = userListLocatorService.findUserListById(userListId)
                    .orElseThrow(() -> new NotFoundStatusException(
                            () -> IMessageList.Messages.error_user_list_not_found(listId.toString())));
            return userLocatorService.findUsersInUserList(userList.userListId());
        }).subscribeOn(scheduler)
                .map(users -> users.stream()
                        .map(UserMapper::toDto)
                        .collect(Collectors.toList()));
    }


    /**
     * Возвращает пользователя группы пользователей с идентификатором = {listId},
     * к которому привязан указанный аккаунт ЕСИА.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/esia-account", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByEsiaAccount(
            @PathVariable(value = "listId") UUID listId,
            @RequestBody EsiaAccountDto esiaAccountDto) {

        return Mono.fromCallable(() -> {
            // Mapping the DTO inside the callable makes it run on the scheduler, and any mapping
            // failure is signalled through the Mono instead of being thrown by the handler.
            EsiaAccount esiaAccount = EsiaAccountMapper.toDomain(esiaAccountDto);
            // Unlike the login, telephone and other field lookups, a miss here is an error:
            // not-found, with a message that takes no user argument.
            return userLocatorService.findByEsiaAccount(esiaAccount, UserListId.of(listId))
                    .orElseThrow(() -> new NotFoundStatusException(IMessageList.Messages::error_user_not_found));
        }).subscribeOn(scheduler)
                .map(UserMapper::toDto);
    }

    /**
     * Проверяет наличие логина в базе. В случае наличия возвращает информацию
     * о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/login", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByLogin(@RequestBody FindUserDto findUserDto) {
        // checkDto validates and parses the login; a miss in findByLogin gives an empty Mono
        // rather than an error, so the reply carries no user.
        return this.<Login>checkDto(findUserDto, FindUserDto.FieldType.LOGIN, Login::parse)
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByLogin(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Ищет пользователя по имени в первой из указанных групп пользователей.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/name", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByName(@RequestBody FindUserDto findUserDto) {
        // Only the first list ID in the request is searched; any further IDs are ignored. No list
        // ID gives an empty reply.
        return this.<String>checkDto(findUserDto, FindUserDto.FieldType.NAME, val -> val)
                .flatMap(queryFilter -> Mono.justOrEmpty(queryFilter.inLists.stream().findFirst()
                        .flatMap(listId -> userLocatorService.findByName(queryFilter.value, listId))))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Проверяет наличие номера телефона в базе. В случае, если такой номер
     * телефона уже есть в базе, возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/telephone", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByTelephone(@RequestBody FindUserDto findUserDto) {
        // Same flow as findUserByLogin, with Telephone.parse as the parser and findByTelephone
        // searching the request's lists.
        return this.<Telephone>checkDto(findUserDto, FindUserDto.FieldType.TELEPHONE, Telephone::parse)
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByTelephone(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }


    /**
     * Проверяет наличие адреса электронной почты в базе. В случае, если такой адрес
     * электронной почты уже есть в базе, возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/email", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByEmail(@RequestBody FindUserDto findUserDto) {

        // Same flow as findUserByLogin, with Email.parse as the parser and findByEmail searching
        // the request's lists.
        return this.<Email>checkDto(findUserDto, FindUserDto.FieldType.EMAIL, Email::parse)
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByEmail(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Проверяет наличие идентификатора устройства пользователя в базе. В случае, если такой
     * идентификатор устройства уже есть в базе, возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/device", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByDeviceId(@RequestBody FindUserDto findUserDto) {

        // Same flow as findUserByLogin, with DeviceId.parse as the parser and findByDevice
        // searching the request's lists.
        return this.<DeviceId>checkDto(findUserDto, FindUserDto.FieldType.DEVICE, DeviceId::parse)
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByDevice(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Проверяет наличие токена в базе. В случае, если такой
     * токен уже есть в базе, возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/token", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByToken(@RequestBody FindUserDto findUserDto) {

        // The request must carry field type TOKEN; the value is parsed as a ClientId and passed to
        // findByAccessToken.
        return this.<ClientId>checkDto(findUserDto, FindUserDto.FieldType.TOKEN, ClientId::parse)
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByAccessToken(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Проверяет наличие аккаунта в базе по типу сервиса и идентификатору. В случае, если такой
     * аккаунт уже есть в базе, возвращает информацию о пользователе.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/users/account", method = RequestMethod.POST,
            produces = MediaType.APPLICATION_JSON_VALUE)
    @ResponseBody
    public Mono<UserDto> findUserByAccount(@RequestBody FindUserByAccountDto accountDto) {

        // The filter is built inside map, so the account conversion runs on subscription on the
        // scheduler; there is no field-type check as in checkDto, and a missing user completes
        // empty.
        return Mono.just(accountDto)
                .map(accDto -> {
                    AccountServiceType accountServiceType = AccountServiceMapper.toDomain(accDto.getAccountService());
                    Account account = Account.create(accountServiceType, accDto.getId());
                    // The QueryFilter constructor turns the request's list UUIDs into UserListId
                    // values.
                    return new QueryFilter<>(account, accDto.getUserListUuids());
                })
                .flatMap(queryFilter -> Mono.justOrEmpty(
                        userLocatorService.findByAccount(queryFilter.value, queryFilter.inLists)))
                .map(UserMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Возвращает информацию о двухфакторной аутентификации указанного пользователя.
     *
     */

    @RequestMapping(path = "/user-manager/api/v1/user-lists/{listId}/users/{userId}/2fa", method = RequestMethod.GET)
    @ResponseBody
    public Mono<SecondFactorAuthenticationDto> getUser2faSettings(
            @PathVariable(value = "listId") UUID listId,
            @PathVariable(value = "userId") UUID userId) {

        // Reuses retrieveUser, so an unknown user fails with not-found before any second-factor
        // settings are read; subscribeOn at the end of the chain still moves the whole lookup onto
        // the scheduler.
        return Mono.fromCallable(() -> retrieveUser(UserListId.of(listId), UserId.of(userId)))
                .map(User::secondFactorAuthentication)
                .map(SecondFactorAuthenticationMapper::toDto)
                .subscribeOn(scheduler);
    }

    /**
     * Shared gate for the FindUserDto handlers. A request whose field type differs from the
     * endpoint's, for example a NAME request sent to the login endpoint, or whose value is null,
     * becomes a bad-request error naming the expected field type. Otherwise func parses the value
     * at once, when the handler is invoked, so a parse exception is thrown by the handler itself
     * rather than signalled through the returned Mono.
     */
    private <T> Mono<QueryFilter<T>> checkDto(FindUserDto findUserDto, FindUserDto.FieldType fieldType,
                                              Function<String, T> func) {
        if (fieldType != findUserDto.getFieldType() || findUserDto.getValue() == null) {
            // The supplier form of Mono.error builds the exception only when the Mono is
            // subscribed.
            return Mono.error(() -> new BadRequestStatusException(
                    () -> IMessageList.Messages.error_invalid_request(fieldType.name())));
        }

        return Mono.just(new QueryFilter<>(func.apply(findUserDto.getValue()), findUserDto.getUserListUuids()));
    }

    /**
     * Looks up the user within the given list; note that findById takes the user ID first. A miss
     * becomes a not-found error whose message carries the user ID.
     */
    private User retrieveUser(UserListId listId, UserId userId) {
        return userLocatorService.findById(userId, listId)
                .orElseThrow(() -> new NotFoundStatusException(
                        () -> IMessageList.Messages.error_user_not_found_0(userId.asString())));
    }

    /**
     * Carries the parsed search value and the lists to search in from checkDto, or from
     * findUserByAccount, to the locator calls.
     */
    private static class QueryFilter<T> {

        final T value;

        final List<UserListId> inLists;

        QueryFilter(T value, List<UUID> inLists) {
            this.value = value;
            // inLists must not be null, because stream() is called on it; the UUID order is kept,
            // which matters since findUserByName uses only the first entry.
            this.inLists = inLists.stream()
                    .map(UserListId::of)
                    .collect(Collectors.toList());
        }

    }

}
