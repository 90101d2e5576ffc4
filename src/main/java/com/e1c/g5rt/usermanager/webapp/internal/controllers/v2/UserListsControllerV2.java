/*
 * Serves the v2 endpoints that replace a user list's parameters and search user lists by IDs or by
 * name. Both handlers run blocking service calls inside fromRunnable or fromCallable, subscribed
 * on the injected scheduler, and convert between domain lists and UserListDto.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers.v2;

import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListManagementService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListNotFoundException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.controllers.IMessageList;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserListDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.SearchField;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.SearchUserListRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserListMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

@Controller(value = "UserManager.UserListsControllerV2")
public final class UserListsControllerV2 {

    private final IUserListManagementService userListManagementService;
    private final IUserListLocatorService locatorService;
    private final Scheduler scheduler;

    @Autowired
    public UserListsControllerV2(
            IUserListManagementService userListManagementService,
            IUserListLocatorService locatorService,
            Scheduler scheduler) {
        this.userListManagementService = userListManagementService;
        this.locatorService = locatorService;
        this.scheduler = scheduler;
    }

    /**
     * Обновляет параметры группы пользователей.
     *
     */

    @RequestMapping(
            path = "/user-manager/api/v2/user-lists/{userListId}",
            method = RequestMethod.PUT,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public Mono<Void> updateUserList(
            ServerWebExchange exchange,
            @PathVariable(value = "userListId") UUID userListId,
            @RequestBody UserListDto dto) {

        // The ID check and the update run inside the runnable, so both happen on the scheduler and
        // their exceptions travel through the Mono. The onErrorMap steps below then turn a service
        // validation failure into bad-request and the service's not-found into not-found, each
        // keeping the original exception as its cause.
        return Mono
                .<Void>fromRunnable(() -> {
                    // A body whose id differs from the path ID is answered as not-found for the
                    // path ID, and nothing is saved; for example, a PUT to list A with a body for
                    // list B reports A as missing.
                    if (!dto.getId().equals(userListId)) {
                        throw new NotFoundStatusException(
                                () -> IMessageList.Messages.error_user_list_not_found(userListId.toString()));
                    }

                    userListManagementService.update(UserListMapper.toDomain(dto));
                    // Sets 204 on the response directly, in addition to the ResponseStatus
                    // annotation.
                    exchange.getResponse().setStatusCode(HttpStatus.NO_CONTENT);
                })
                .subscribeOn(scheduler)
                .onErrorMap(UserListValidationException.class,
                        e -> new BadRequestStatusException(e::getLocalizedMessage, e))
                .onErrorMap(UserListNotFoundException.class,
                        e -> new NotFoundStatusException(e::getLocalizedMessage, e));
    }

    /**
     * Searches user lists by the request's field: IDS expects a list of UUIDs and NAME a string,
     * and the matches come back as DTOs. Any other field, null included, fails with
     * IllegalArgumentException signalled through the Mono.
     */
    @RequestMapping(
            path = "/user-manager/api/v2/user-lists/search",
            method = RequestMethod.POST
    )
    @ResponseBody
    public Mono<List<UserListDto>> searchUserLists(@RequestBody SearchUserListRequestDto searchRequest) {

        return Mono.fromCallable(() -> {
            SearchField searchField = searchRequest.getSearchField();

            if (searchField == SearchField.IDS) {
                // The cast is unchecked, so the elements are checked only when passed to
                // UserListId.of; a list holding non-UUID values fails there with
                // ClassCastException.
                @SuppressWarnings("unchecked")
                List<UUID> searchValue = (List<UUID>) searchRequest.getSearchValue();
                return locatorService.findByIds(searchValue.stream().map(UserListId::of).collect(Collectors.toList()))
                        .stream().map(UserListMapper::toDto)
                        .collect(Collectors.toList());
            } else if (searchField == SearchField.NAME) {
                // A value that is not a string fails this cast with ClassCastException inside the
                // callable, so it also arrives as an error signal.
                String searchValue = (String) searchRequest.getSearchValue();
                return locatorService.findUserListByName(searchValue)
                        .stream().map(UserListMapper::toDto)
                        .collect(Collectors.toList());
            } else {
                throw new IllegalArgumentException("Unknown search field: " + searchField);
            }
        }).subscribeOn(scheduler);
    }

}
