package com.e1c.g5rt.usermanager.app.api.userlist.service;

import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.UUID;

/**
 * Добавление, замена и удаление сервисов учетных записей списка пользователей.
 */
public interface IUserListAccountServicesManager {

    /**
     * @return идентификатор нового сервиса.
     * @throws com.e1c.g5rt.usermanager.app.api.userlist.UserListNotFoundException список не найден.
     * @throws com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException сервис этого
     *         типа уже есть в списке.
     */
    UUID register(UserListId userListId, AccountServiceCapabilities capabilities);

    /**
     * Заменяет сервис того же типа целиком.
     */
    void update(UserListId userListId, AccountServiceCapabilities capabilities);

    void delete(UserListId userListId, UUID serviceId);
}
