/*
 * Guards requests whose path falls under /user-manager with HTTP Basic authentication checked
 * through JAAS. filter first wraps the exchange so that the URI and path seen here and by later
 * filters are normalized, then tests the path, and any other request goes straight on. For a
 * protected path the Authorization header is decoded into a name and password and logged in
 * through a context from LoginContextCreator before the chain continues. Failures surface as
 * status exceptions: 401 with a Basic challenge for missing or rejected credentials, 400 for
 * undecodable or unsplittable header data, and 500 for any other login error.
 */
package com.e1c.g5rt.usermanager.webapp.internal.webapp;

import com.e1c.annotations.Nonnull;
import com.e1c.chassis.app.security.auth.api.callback.NamePasswordCallbackHandler;
import com.e1c.chassis.gears.base.GearsStrings;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.InternalServerErrorStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.UnauthorizedStatusException;
import com.google.common.annotations.VisibleForTesting;

import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.security.auth.Subject;
import javax.security.auth.login.AccountException;
import javax.security.auth.login.CredentialException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.server.RequestPath;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpRequestDecorator;
import org.springframework.stereotype.Component;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.ServerWebExchangeDecorator;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

/**
 * Фильтр аутентификации для запросов к менеджеру приложений.
 */
@Component("UserManager.UserManagerApiAuthWebFilter")
public class UserManagerApiAuthWebFilter implements WebFilter {

    private static final String BASIC_AUTH_SCHEME = "Basic";

    private static final String BASIC_AUTH_PREFIX = BASIC_AUTH_SCHEME + ' ';

    private static final String PATH_PREFIX = "/user-manager/";

    /**
     * Matches each run of slashes, so "//app///x" collapses to "/app/x".
     */
    private static final Pattern PATTERN = Pattern.compile("(/+)");

    private final LoginContextCreator loginContextCreator;

    @Autowired
    public UserManagerApiAuthWebFilter(LoginContextCreator loginContextCreator) {
        this.loginContextCreator = loginContextCreator;
    }

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // Normalizing before the path test stops a request such as "/a/../user-manager/x" from
        // slipping past the prefix check.
        ServerWebExchangeDecorator normalizedExchange = normalizeExchange(exchange);
        if (!isUserManagerApiPath(normalizedExchange)) {
            return chain.filter(normalizedExchange);
        }

        // Авторизация для /user-manager
        HttpHeaders requestHeaders = normalizedExchange.getRequest().getHeaders();
        // Runs while filter is called, before the chain is subscribed; a failed login throws out
        // of filter and the chain is never reached.
        this.authenticate(requestHeaders);
        return chain.filter(normalizedExchange);
    }

    @Nonnull
    @VisibleForTesting
    ServerWebExchangeDecorator normalizeExchange(ServerWebExchange exchange) {
        ServerHttpRequestDecorator request = new ServerHttpRequestDecorator(exchange.getRequest()) {

            // Both fields are computed on first use and cached for the lifetime of the decorated
            // request.
            URI normalizedUri;
            RequestPath parsedPath;

            @Override
            public URI getURI() {
                if (normalizedUri == null) {
                    // URI.normalize removes "." and ".." segments, turning "/a/../user-manager/x"
                    // into "/user-manager/x".
                    normalizedUri = super.getURI().normalize();
                }
                return normalizedUri;
            }

            @Override
            public RequestPath getPath() {
                if (parsedPath == null) {
                    // The path is re-parsed from the normalized URI, with the original context
                    // path passed in after its repeated slashes are collapsed.
                    parsedPath = RequestPath.parse(
                        getURI(),
                        PATTERN.matcher(super.getPath().contextPath().value()).replaceAll("/")
                    );
                }
                return parsedPath;
            }
        };

        return new ServerWebExchangeDecorator(exchange) {
            @Override
            public ServerHttpRequest getRequest() {
                return request;
            }
        };
    }

    private boolean isUserManagerApiPath(ServerWebExchange exchange) {
        // Lower-cased, so "/User-Manager/..." is protected as well. The context path is left out.
        String path = exchange.getRequest().getPath().pathWithinApplication().value().toLowerCase(Locale.US);
        // Appending a slash also matches the bare root: "/user-manager" becomes "/user-manager/"
        // and equals the prefix, while "/user-managerx" fails both tests.
        return path.startsWith(PATH_PREFIX) || PATH_PREFIX.equals(path + '/');
    }

    @Nonnull
    private Subject authenticate(HttpHeaders requestHeaders) {
        String header = requestHeaders.getFirst(HttpHeaders.AUTHORIZATION);
        if (GearsStrings.isNullOrEmpty(header)) {
            throw new UnauthorizedStatusException(IMessageList.Messages::unauthorized, List.of(BASIC_AUTH_SCHEME));
        }

        // The scheme check is case-sensitive, so "basic abc" gets the same 401 challenge as a
        // missing header.
        if (!header.startsWith(BASIC_AUTH_PREFIX)) {
            throw new UnauthorizedStatusException(IMessageList.Messages::unauthorized, List.of(BASIC_AUTH_SCHEME));
        }

        String credentials = header.substring(BASIC_AUTH_PREFIX.length());
        Charset charset = StandardCharsets.UTF_8;

        byte[] bytes;
        try {
            // The basic decoder rejects line breaks and any character outside the standard
            // alphabet with IllegalArgumentException, which becomes a 400.
            bytes = Base64.getDecoder()
                .decode(credentials.getBytes(charset));
        } catch (IllegalArgumentException e) {
            throw new BadRequestStatusException(IMessageList.Messages::failedToDecodeAuthorizationData, e);
        }

        String nameAndPassword = new String(bytes, charset);

        // Splitting at the first colon lets the password contain colons: "user:a:b" gives name
        // "user" and password "a:b", while "user" alone is a 400.
        int index = nameAndPassword.indexOf(':');
        if (index < 0) {
            throw new BadRequestStatusException(IMessageList.Messages::failedToParseAuthorizationData);
        }
        String name = nameAndPassword.substring(0, index);
        String password = nameAndPassword.substring(index + 1);

        NamePasswordCallbackHandler callbackHandler = new NamePasswordCallbackHandler(name, password);

        try {
            LoginContext loginContext = loginContextCreator.create(callbackHandler);
            loginContext.login();
            return loginContext.getSubject();
        } catch (AccountException | CredentialException | FailedLoginException e) {
            throw new UnauthorizedStatusException(IMessageList.Messages::unauthorized, e, List.of(BASIC_AUTH_SCHEME));
        } catch (LoginException e) {
            throw new InternalServerErrorStatusException(e);
        }
    }
}
