package com.e1c.g5rt.usermanager.webflux.support.failures;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebExceptionHandler;
import reactor.core.publisher.Mono;

/**
 * Переносит заголовки исключения-статуса (например, {@code WWW-Authenticate}) в ответ и передает
 * ошибку дальше, обработчику Spring Boot, который пишет тело ответа, но заголовков не копирует.
 */
@Component
@Order(Ordered.HIGHEST_PRECEDENCE)
public class StatusExceptionHeadersHandler implements WebExceptionHandler {

    @Override
    public Mono<Void> handle(ServerWebExchange exchange, Throwable ex) {
        if (ex instanceof ResponseStatusException statusException && !exchange.getResponse().isCommitted()) {
            exchange.getResponse().getHeaders().putAll(statusException.getHeaders());
        }
        return Mono.error(ex);
    }
}
