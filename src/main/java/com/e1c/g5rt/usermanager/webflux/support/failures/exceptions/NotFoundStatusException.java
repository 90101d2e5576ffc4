/*
 * Maps a missing resource to an HTTP 404 response whose reason text comes from a supplier that is
 * called once, at construction.
 */
package com.e1c.g5rt.usermanager.webflux.support.failures.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import java.util.function.Supplier;

/**
 * Ответ 404: ресурс не найден.
 */
public class NotFoundStatusException extends ResponseStatusException {

    private static final long serialVersionUID = 1L;

    public NotFoundStatusException(Supplier<String> message) {
        // Delegates with a null cause.
        this(message, null);
    }

    public NotFoundStatusException(Supplier<String> message, Throwable cause) {
        // The supplier is evaluated here and not lazily, so a null supplier fails right away with
        // NullPointerException.
        super(HttpStatus.NOT_FOUND, message.get(), cause);
    }
}
