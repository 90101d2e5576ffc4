/*
 * Builds an HTTP 401 response that lists the accepted authentication schemes as values of
 * WWW-Authenticate, which StatusExceptionHeadersHandler copies into the response.
 */
package com.e1c.g5rt.usermanager.webflux.support.failures.exceptions;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.server.ResponseStatusException;

import java.util.List;
import java.util.function.Supplier;

/**
 * Ответ 401 с заголовком {@code WWW-Authenticate} для каждой схемы аутентификации.
 */
public class UnauthorizedStatusException extends ResponseStatusException {

    private static final long serialVersionUID = 1L;

    private final List<String> authSchemes;

    public UnauthorizedStatusException(Supplier<String> message, List<String> authSchemes) {
        this(message, null, authSchemes);
    }

    public UnauthorizedStatusException(Supplier<String> message, Throwable cause, List<String> authSchemes) {
        super(HttpStatus.UNAUTHORIZED, message.get(), cause);
        // List.copyOf rejects a null list or null elements, and it keeps later changes to the
        // caller's list out of the exception.
        this.authSchemes = List.copyOf(authSchemes);
    }

    @Override
    public HttpHeaders getHeaders() {
        // A new headers object is built on every call, so a caller that changes it does not affect
        // later calls; for the schemes ["Basic"] the result is one header, WWW-Authenticate:
        // Basic.
        HttpHeaders headers = new HttpHeaders();
        headers.put(HttpHeaders.WWW_AUTHENTICATE, authSchemes);
        return headers;
    }
}
