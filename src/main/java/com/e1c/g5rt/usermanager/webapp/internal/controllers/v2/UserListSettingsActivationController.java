/*
 * Handles a POST that sets the activation settings of one user list. The body's DTOs are mapped to
 * domain activations and gathered into one list, which the base class's update writes into the
 * list's capabilities before saving it. The reply has no body and status 204, and an unknown list
 * fails with not-found.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers.v2;

import com.e1c.g5rt.usermanager.domain.userlist.Activation;
import com.e1c.g5rt.usermanager.domain.userlist.UserListCapabilities;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.ActivationMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

@SuppressWarnings("unused")
@Controller("UserManager.UserListSettingsActivationController")
class UserListSettingsActivationController extends UserListBaseController {

    /**
     * Обновляет настройки активации пользователей для указанной группы пользователей.
     *
     */

    @RequestMapping(
            path = "/user-manager/api/v2/user-lists/{listId}/settings/activation",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public Mono<Void> updateActivationSettings(
            @PathVariable(value = "listId") UUID userListId,
            @RequestBody List<ActivationDto> dtos) {

        // reduce with a seed emits the seed even for an empty array, so [] still runs the update
        // with an empty activation list; the seed is created on each call, so separate requests
        // never share it.
        return Flux.fromIterable(dtos)
                .reduce(new ArrayList<Activation>(), (activations, dto) -> {
                    activations.add(ActivationMapper.toDomain(dto));
                    return activations;
                })
                .map(activations -> update(userListId, userList -> {
                    // The builder starts from the stored capabilities and then receives the new
                    // activations before the list copy is made with withCapabilities.
                    UserListCapabilities oldCapabilities = userList.capabilities();
                    return userList.withCapabilities(
                            UserListCapabilities.builder(oldCapabilities)
                                    .withActivations(activations)
                                    .build());
                }))
                .ignoreElement().cast(Void.class)
                .subscribeOn(scheduler);
    }

}
