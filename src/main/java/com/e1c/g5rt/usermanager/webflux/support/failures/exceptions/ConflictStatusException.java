/*
 * Maps a request that clashes with stored data to an HTTP 409 response whose reason text comes
 * from a supplier that is called once, at construction.
 */
package com.e1c.g5rt.usermanager.webflux.support.failures.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import java.util.function.Supplier;

/**
 * Ответ 409: запрос противоречит состоянию данных.
 */
public class ConflictStatusException extends ResponseStatusException {

    private static final long serialVersionUID = 1L;

    public ConflictStatusException(Supplier<String> message) {
        // Delegates with a null cause.
        this(message, null);
    }

    public ConflictStatusException(Supplier<String> message, Throwable cause) {
        // The supplier is evaluated here and not lazily, so a null supplier fails right away with
        // NullPointerException.
        super(HttpStatus.CONFLICT, message.get(), cause);
    }
}
