/*
 * Thrown for an unknown user list, for example through UserListService.notFound; its text is
 * produced whenever the message is read.
 */
package com.e1c.g5rt.usermanager.app.api.userlist;

import com.e1c.g5rt.usermanager.app.api.UserManagerLocalizedException;

import java.util.function.Supplier;

/**
 * Список пользователей не найден.
 */
public class UserListNotFoundException extends UserManagerLocalizedException {

    private static final long serialVersionUID = 1L;

    public UserListNotFoundException(Supplier<String> messageSupplier) {
        super(messageSupplier);
    }
}
