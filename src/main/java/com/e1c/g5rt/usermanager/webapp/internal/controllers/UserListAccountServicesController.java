/*
 * Provides REST CRUD endpoints for the account service capabilities attached to a user list. Each
 * handler wraps its blocking lookups and changes in a Mono that runs on the injected scheduler.
 * getUserList is the shared existence check: it turns a missing list into a not-found error before
 * the GET, POST and DELETE handlers do any work. The PUT handler skips that check and instead
 * looks up the single service by list and service id. Domain exceptions are translated into HTTP
 * status exceptions per endpoint, and the same validation failure maps to different statuses on
 * create and update.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListNotFoundException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesLocator;
import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesManager;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountServiceSettingsDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountsServiceSettingsWithIdDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UpdateAccountServiceSettingsDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccountServiceSettingsMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccountServiceSettingsWithIdMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.ConflictStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Контроллер для работы с сущностью {@link UserList}, а именно с её {@link AccountServiceCapabilities}.
 */
@Controller("UserManager.UserListAccountServicesController")
public class UserListAccountServicesController {

    /**
     * Resolves a service's capabilities, or its id from the service type, within a given user
     * list.
     */
    private final IUserListAccountServicesLocator userListServicesLocator;
    /**
     * Performs register, update and delete of account services within a user list.
     */
    private final IUserListAccountServicesManager userListServicesManager;
    /**
     * Used only by getUserList to confirm that a user list exists.
     */
    private final IUserListLocatorService userListLocatorService;
    private final Scheduler scheduler;

    /**
     * Конструктор.
     *
     * @param userListLocatorService   {@link IUserListLocatorService}, не {@code null}
     * @param userListServicesLocator  {@link IUserListAccountServicesLocator}, не {@code null}
     * @param userListServicesManager  {@link IUserListAccountServicesManager}, не {@code null}
     * @param scheduler                планировщик, не {@code null}
     */
    @Autowired
    UserListAccountServicesController(
            final IUserListLocatorService userListLocatorService,
            final IUserListAccountServicesLocator userListServicesLocator,
            final IUserListAccountServicesManager userListServicesManager,
            final Scheduler scheduler
    ) {
        this.userListLocatorService = userListLocatorService;
        this.userListServicesLocator = userListServicesLocator;
        this.userListServicesManager = userListServicesManager;
        this.scheduler = scheduler;
    }

    /**
     * Получение сервисов {@link AccountServiceCapabilities} для конкретного списка пользователей {@link UserList}
     *
     * @param listId - идентификатор списка пользователей
     * @return Observable со списком DTO AccountsServiceSettingsWithIdDto
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/account-services",
            method = RequestMethod.GET
    )
    public @ResponseBody Mono<List<AccountsServiceSettingsWithIdDto>>
    getAccountServicesSettings(@PathVariable("listId") final UUID listId) {
        // getUserList runs inside the callable, so a missing list becomes an error signal and not
        // a thrown exception. The later map runs on the scheduler thread too, because emission
        // happens there. An empty capabilities collection yields an empty JSON list.
        return Mono.fromCallable(() -> getUserList(listId).accountServiceCapabilities())
                .subscribeOn(scheduler)
                .map(capabilities -> capabilities.stream()
                        .map(capability -> {
                            // Each capability's id is looked up by its service type. If no id is
                            // registered for a type, orElseThrow raises NoSuchElementException,
                            // and no onErrorMap here translates it.
                            final UUID id = userListServicesLocator
                                    .findId(UserListId.of(listId), capability.accountServiceType())
                                    .orElseThrow();
                            return AccountServiceSettingsWithIdMapper.toDto(id, capability);
                        })
                        .collect(Collectors.toList()));
    }

    /**
     * Создание {@link AccountServiceCapabilities} для списка пользователей {@link UserList}
     *
     * @param dto - информация об сервисе учетных записей и способности работать с ним
     * @param listId - идентификатор списка пользователей
     * @return Observable с информацией о сервисе учетных записей и идентификатором созданного сервиса
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/account-services",
            method = RequestMethod.POST
    )
    public @ResponseBody Mono<AccountsServiceSettingsWithIdDto> createAccountServiceSettings(
            @RequestBody final AccountServiceSettingsDto dto,
            @PathVariable("listId") final UUID listId
    ) {
        // The list is loaded first, so a missing list yields not-found before anything is
        // registered. The returned DTO is built from the same capabilities object that was
        // registered, paired with the id returned by register.
        return Mono.fromCallable(() -> {
            final UserList userList = getUserList(listId);
            final AccountServiceCapabilities accountService = AccountServiceSettingsMapper.toDomain(dto);
            final UUID uuid = userListServicesManager.register(userList.userListId(), accountService);
            return AccountServiceSettingsWithIdMapper.toDto(uuid, accountService);
        }).subscribeOn(scheduler)
                .onErrorMap(UserListValidationException.class, e ->
                        new ConflictStatusException(e::getLocalizedMessage, e));
    }

    /**
     * Обновление информации об сервисе учетных данных {@link AccountServiceCapabilities}
     *
     * @param dto - информация об настройках сервиса учетных записей и способности работать с ним
     * @param listId - идентификатор списка пользователей
     * @param accountServiceId - идентификатор сервиса учетных записей
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/account-services/{accountServiceId}",
            method = RequestMethod.PUT
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public Mono<Void> updateAccountServiceSettings(
            @RequestBody final UpdateAccountServiceSettingsDto dto,
            @PathVariable("listId") final UUID listId,
            @PathVariable("accountServiceId") final UUID accountServiceId
    ) {
        // fromRunnable completes with no value, so @ResponseStatus sends 204 with an empty body.
        // The existing capabilities are needed only to keep the service type, which
        // updateCapabilities carries over.
        return Mono.<Void>fromRunnable(() -> {
            final UserListId userListId = UserListId.of(listId);
            // A missing service yields a not-found error that names both ids. Because getUserList
            // is not called here, a missing list surfaces either as a missing service or as
            // UserListNotFoundException from the locator or manager, which is mapped just below.
            final AccountServiceCapabilities capabilities = userListServicesLocator.find(userListId, accountServiceId)
                    .orElseThrow(() -> new NotFoundStatusException(() ->
                            IMessageList.Messages.account_service_id_0_not_found_in_user_list_1(accountServiceId, listId)));
            userListServicesManager.update(userListId, updateCapabilities(capabilities, dto));
        }).subscribeOn(scheduler)
                .onErrorMap(UserListNotFoundException.class, e ->
                        new NotFoundStatusException(e.getMessageSupplier(), e))
                .onErrorMap(UserListValidationException.class, e ->
                        new BadRequestStatusException(e::getLocalizedMessage, e));
    }

    /**
     * Удаление информации об сервисе учетных записей {@link AccountServiceCapabilities}
     *
     * @param listId - идентификатор списка пользователей
     * @param serviceId - идентификатор настройки сервиса учетных записей
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/account-services/{accountServiceId}",
            method = RequestMethod.DELETE
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public Mono<Void> deleteAccountServiceSettings(
            @PathVariable("listId") final UUID listId,
            @PathVariable("accountServiceId") final UUID serviceId
    ) {
        // The list is checked for existence before delete. Errors from delete itself have no
        // onErrorMap and reach the framework unchanged.
        return Mono.<Void>fromRunnable(() -> {
            final UserList userList = getUserList(listId);
            userListServicesManager.delete(userList.userListId(), serviceId);
        }).subscribeOn(scheduler);
    }

    /**
     * Builds the replacement capabilities. Only the service type comes from the stored value, so
     * it cannot be changed through this endpoint. The create-on-auth flag, the additional settings
     * and the enabled flag are taken entirely from the request and are not merged with the old
     * values.
     */
    private AccountServiceCapabilities updateCapabilities(final AccountServiceCapabilities old,
                                                          final UpdateAccountServiceSettingsDto updateDto) {
        return AccountServiceCapabilities.of(
                old.accountServiceType(),
                updateDto.createUserOnAuth(),
                updateDto.getAdditionalSettings(),
                updateDto.isEnabled());
    }

    private UserList getUserList(final UUID userListId) {
        // The message is given as a supplier, so the localized text is built only if the list is
        // missing and the exception's message is read.
        return userListLocatorService.findUserListById(UserListId.of(userListId))
                .orElseThrow(() -> new NotFoundStatusException(() ->
                        IMessageList.Messages.error_user_list_not_found(userListId.toString())));
    }
}
