/*
 * Raised when a user fails a check, such as a taken login; its text is produced lazily by the
 * supplier.
 */
package com.e1c.g5rt.usermanager.app.api.user;

import com.e1c.g5rt.usermanager.app.api.UserManagerLocalizedException;

import java.util.function.Supplier;

/**
 * Пользователь не прошел проверку.
 */
public class UserValidationException extends UserManagerLocalizedException {

    private static final long serialVersionUID = 1L;

    public UserValidationException(Supplier<String> messageSupplier) {
        super(messageSupplier);
    }
}
