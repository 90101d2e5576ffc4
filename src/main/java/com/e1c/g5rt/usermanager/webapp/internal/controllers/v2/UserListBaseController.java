/*
 * Shared base for the user-list settings controllers. It gives them field-injected user-list
 * services, a scheduler and a load-modify-save helper, which subclasses call from map steps
 * subscribed on that scheduler.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers.v2;

import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListManagementService;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.controllers.IMessageList;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.util.UUID;
import java.util.function.UnaryOperator;

import org.springframework.beans.factory.annotation.Autowired;

import reactor.core.scheduler.Scheduler;

class UserListBaseController {

    @Autowired protected IUserListLocatorService userListLocatorService;
    @Autowired protected IUserListManagementService userListManagementService;
    @Autowired protected Scheduler scheduler;

    /**
     * Loads the list and fails with not-found naming the ID if it is absent. It then applies
     * mutator, passes the result to the management service's update and returns it, so mutator
     * must return the complete list to store, not just the changed part.
     */
    protected UserList update(UUID userListId, UnaryOperator<UserList> mutator) {
        UserList oldUserList = userListLocatorService
                .findUserListById(UserListId.of(userListId))
                .orElseThrow(() -> new NotFoundStatusException(
                        () -> IMessageList.Messages.error_user_list_not_found(userListId.toString())));

        UserList modifiedUserList = mutator.apply(oldUserList);
        userListManagementService.update(modifiedUserList);
        return modifiedUserList;
    }

}
