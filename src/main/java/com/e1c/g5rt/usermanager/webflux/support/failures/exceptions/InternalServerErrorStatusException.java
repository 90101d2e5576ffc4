/*
 * Wraps any failure as an HTTP 500 response with no reason text, keeping the failure as its cause.
 */
package com.e1c.g5rt.usermanager.webflux.support.failures.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

/**
 * Ответ 500: внутренняя ошибка сервера.
 */
public class InternalServerErrorStatusException extends ResponseStatusException {

    private static final long serialVersionUID = 1L;

    public InternalServerErrorStatusException(Throwable cause) {
        // Passes a null reason, so only the cause carries the details of what went wrong.
        super(HttpStatus.INTERNAL_SERVER_ERROR, null, cause);
    }
}
