package com.e1c.g5rt.usermanager.app.api.user;

import com.e1c.g5rt.usermanager.domain.user.User;

import java.util.List;

/**
 * Регистрация, изменение и удаление пользователей.
 */
public interface IUserManagementService {

    /**
     * @throws com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException пользователь с таким
     *         идентификатором уже есть.
     * @throws UserAlreadyExistsException логин уже занят в списке.
     */
    User register(User user);

    /**
     * @throws UserNotFoundException пользователь не найден.
     * @throws UserValidationException логин уже занят другим пользователем списка.
     */
    void update(User user);

    void updateAll(List<User> users);

    void delete(User user);
}
