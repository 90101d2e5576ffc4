package com.e1c.g5rt.usermanager.app.api.userlist;

import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

/**
 * Регистрация, изменение и удаление списков пользователей.
 */
public interface IUserListManagementService {

    /**
     * @throws com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException список с таким
     *         идентификатором уже есть.
     * @throws UserListValidationException настройки списка не прошли проверку.
     */
    void register(UserList userList);

    /**
     * @throws UserListNotFoundException список не найден.
     * @throws UserListValidationException настройки списка не прошли проверку.
     */
    void update(UserList userList);

    /**
     * Удаляет список вместе с его пользователями.
     *
     * @throws UserListNotFoundException список не найден.
     */
    void delete(UserListId userListId);
}
