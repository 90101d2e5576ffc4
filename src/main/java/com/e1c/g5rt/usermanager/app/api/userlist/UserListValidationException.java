/*
 * Lazily localized error for user lists, thrown both for invalid list settings in UserListService
 * and for unreadable or duplicate archives in UserListArchiveService.
 */
package com.e1c.g5rt.usermanager.app.api.userlist;

import com.e1c.g5rt.usermanager.app.api.UserManagerLocalizedException;

import java.util.function.Supplier;

/**
 * Список пользователей или его настройки не прошли проверку.
 */
public class UserListValidationException extends UserManagerLocalizedException {

    private static final long serialVersionUID = 1L;

    public UserListValidationException(Supplier<String> messageSupplier) {
        super(messageSupplier);
    }
}
