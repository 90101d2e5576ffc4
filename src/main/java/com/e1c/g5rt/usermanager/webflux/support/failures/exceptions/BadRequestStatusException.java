/*
 * Maps a bad request to an HTTP 400 response whose reason text comes from a supplier that is
 * called once, at construction.
 */
package com.e1c.g5rt.usermanager.webflux.support.failures.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import java.util.function.Supplier;

/**
 * Ответ 400: запрос неверен.
 */
public class BadRequestStatusException extends ResponseStatusException {

    private static final long serialVersionUID = 1L;

    public BadRequestStatusException(Supplier<String> message) {
        // Delegates with a null cause.
        this(message, null);
    }

    public BadRequestStatusException(Supplier<String> message, Throwable cause) {
        // The supplier is evaluated here and not lazily, so a null supplier fails right away with
        // NullPointerException.
        super(HttpStatus.BAD_REQUEST, message.get(), cause);
    }
}
