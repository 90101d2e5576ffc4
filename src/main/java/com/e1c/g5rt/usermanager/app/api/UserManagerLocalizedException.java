/*
 * Base runtime exception whose text comes from a supplier called on every getMessage or
 * getLocalizedMessage. The message is therefore localized when it is read rather than when the
 * exception is thrown, and subclasses only pass the supplier along.
 */
package com.e1c.g5rt.usermanager.app.api;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Базовое исключение менеджера пользователей, сообщение которого локализуется при обращении.
 */
public class UserManagerLocalizedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final transient Supplier<String> messageSupplier;

    public UserManagerLocalizedException(Supplier<String> messageSupplier) {
        this(messageSupplier, null);
    }

    public UserManagerLocalizedException(Supplier<String> messageSupplier, Throwable cause) {
        super(cause);
        // A null supplier fails here with NullPointerException, so the getters never meet null.
        this.messageSupplier = Objects.requireNonNull(messageSupplier);
    }

    /**
     * @return поставщик локализованного сообщения, не {@code null}.
     */
    public Supplier<String> getMessageSupplier() {
        return messageSupplier;
    }

    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return messageSupplier.get();
    }
}
