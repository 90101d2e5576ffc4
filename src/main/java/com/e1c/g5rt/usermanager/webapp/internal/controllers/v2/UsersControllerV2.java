/*
 * Spring WebFlux controller for the v2 user endpoints: a GET returns all users as UserDto, and a
 * PUT replaces one user inside a given user list. Both endpoints wrap blocking service calls in a
 * Mono and move them onto the injected Scheduler with subscribeOn, so the work runs there on
 * subscription. Reads go through IUserLocatorService and writes through IUserManagementService,
 * with UserMapper converting between UserDto and the domain User. Service exceptions are turned
 * into the web layer's status exceptions before they leave the Mono.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers.v2;

import com.e1c.g5rt.usermanager.app.api.user.IUserLocatorService;
import com.e1c.g5rt.usermanager.app.api.user.IUserManagementService;
import com.e1c.g5rt.usermanager.app.api.user.UserNotFoundException;
import com.e1c.g5rt.usermanager.app.api.user.UserValidationException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.webapp.internal.controllers.IMessageList;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserMapper;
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

@Controller("UserManager.UsersControllerV2")
public final class UsersControllerV2
{

    private final IUserLocatorService userLocatorService;

    private final IUserManagementService userManagementService;
    /**
     * Scheduler that both endpoints subscribe on; the service calls inside their Monos run on it.
     */
    private final Scheduler scheduler;


    @Autowired
    UsersControllerV2(IUserLocatorService userLocatorService, IUserManagementService userManagementService, Scheduler scheduler)
    {
        this.userLocatorService = userLocatorService;
        this.userManagementService = userManagementService;
        this.scheduler = scheduler;
    }

    /**
     * Converts each found user with UserMapper::toDto; if no users are found, the result is an
     * empty list.
     */
    @ResponseBody
    @RequestMapping(path = "/user-manager/api/v2/user-lists/users", method = RequestMethod.GET)
    public Mono<List<UserDto>> getAllUsers()
    {
        // fromCallable defers findAll until subscription, so each subscriber triggers a fresh
        // query, and an exception from findAll arrives as an error signal instead of being thrown
        // here.
        return Mono.fromCallable(() -> {
            final List<User> users = userLocatorService.findAll();
            return users.stream().map(UserMapper::toDto).collect(Collectors.toList());
        }).subscribeOn(scheduler);
    }

    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(path = "/user-manager/api/v2/user-lists/{userListId}/users/{userId}", method = RequestMethod.PUT, consumes = MediaType.APPLICATION_JSON_VALUE)
    public Mono<Void> updateUser(
            final ServerWebExchange exchange,
            @PathVariable("userListId") final UUID userListId,
            @PathVariable("userId") final UUID userId,
            @RequestBody final UserDto user)
    {
        // The checks and the update run inside fromRunnable, so anything thrown becomes an error
        // signal. The onErrorMap chain below turns UserValidationException and
        // UserListValidationException into BadRequestStatusException and UserNotFoundException
        // into NotFoundStatusException, keeping the original as cause. Other errors, including
        // those thrown by these checks, pass through unchanged.
        return Mono.<Void>fromRunnable(() -> {
            // The null checks come before the comparisons because the user-id comparison below
            // calls equals on the body id.
            if (null == user.getId())
            {
                throw new BadRequestStatusException(() -> IMessageList.Messages.error_invalid_request("id"));
            }

            if (null == user.getUserList())
            {
                throw new BadRequestStatusException(() -> IMessageList.Messages.error_invalid_request("user-list"));
            }

            // The body must point at the same list and user as the path, and a mismatch is
            // reported as not found for the path value; for example, path list A with body list B
            // yields the not-found message for A.
            if (!(user.getUserListId().equals(userListId)))
            {
                throw new NotFoundStatusException(
                        () -> IMessageList.Messages.error_user_list_not_found(userListId.toString()));
            }

            if (!(user.getId().equals(userId)))
            {
                throw new NotFoundStatusException(() -> IMessageList.Messages.error_user_not_found_0(userId.toString()));
            }

            this.userManagementService.update(UserMapper.toDomain(user));
            // Sets 204 on the response directly, matching the @ResponseStatus declared on the
            // method.
            exchange.getResponse().setStatusCode(HttpStatus.NO_CONTENT);
        })
        .subscribeOn(scheduler)
        .onErrorMap(UserValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListValidationException.class,
                e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserNotFoundException.class,
                e -> new NotFoundStatusException(e::getLocalizedMessage, e));
    }
}
