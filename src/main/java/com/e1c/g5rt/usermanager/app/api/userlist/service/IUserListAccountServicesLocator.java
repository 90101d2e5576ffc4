/*
 * Resolves a user list's account services both ways: from a service identifier to its
 * capabilities, and from a service type to its identifier, each empty when nothing matches.
 */
package com.e1c.g5rt.usermanager.app.api.userlist.service;

import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.Optional;
import java.util.UUID;

/**
 * Поиск сервисов учетных записей списка пользователей по их идентификаторам.
 */
public interface IUserListAccountServicesLocator {

    Optional<AccountServiceCapabilities> find(UserListId userListId, UUID serviceId);

    Optional<UUID> findId(UserListId userListId, AccountServiceType accountServiceType);
}
