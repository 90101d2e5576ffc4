package com.e1c.g5rt.usermanager.app.api.user;

import com.e1c.g5rt.usermanager.app.api.UserManagerLocalizedException;

import java.util.function.Supplier;

/**
 * Пользователь с таким логином уже есть в списке пользователей.
 */
public class UserAlreadyExistsException extends UserManagerLocalizedException {

    private static final long serialVersionUID = 1L;

    public UserAlreadyExistsException(Supplier<String> messageSupplier) {
        super(messageSupplier);
    }
}
