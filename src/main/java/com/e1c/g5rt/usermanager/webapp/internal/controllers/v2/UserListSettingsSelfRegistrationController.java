/*
 * Handles a POST that sets the self-registration settings of one user list. The body is mapped to
 * a domain value, which the base class's update writes into the list's capabilities before saving
 * the list. The reply has no body and status 204, and an unknown list fails with not-found.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers.v2;

import com.e1c.g5rt.usermanager.domain.userlist.UserListCapabilities;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.UserSelfRegistrationDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserSelfRegistrationMapper;

import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;

@SuppressWarnings("unused")
@Controller("UserManager.UserListsSettingsSelfRegistrationController")
class UserListSettingsSelfRegistrationController extends UserListBaseController {

    /**
     * Обновляет настройки саморегистрации пользователей для указанной группы пользователей.
     *
     */

    @RequestMapping(
            path = "/user-manager/api/v2/user-lists/{listId}/settings/self-registration",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public Mono<Void> updateUserSelfRegistration(
            @PathVariable(value = "listId") UUID userListId,
            @RequestBody UserSelfRegistrationDto selfRegistrationDto) {

        // Mapping runs on subscription on the scheduler, so a mapping failure arrives as an error
        // signal and the list is then never loaded or saved.
        return Mono.just(selfRegistrationDto)
                .map(UserSelfRegistrationMapper::toDomain)
                .map(selfRegistration -> update(userListId, userList -> {
                    // The builder starts from the stored capabilities and then receives the new
                    // self-registration value before the list copy is made with withCapabilities.
                    UserListCapabilities oldCapabilities = userList.capabilities();
                    return userList.withCapabilities(
                            UserListCapabilities.builder(oldCapabilities)
                                    .withSelfRegistration(selfRegistration)
                                    .build());
                }))
                .ignoreElement().cast(Void.class)
                .subscribeOn(scheduler);
    }

}
