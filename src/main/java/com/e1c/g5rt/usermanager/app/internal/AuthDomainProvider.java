/*
 * Turns an optional configuration property into the Optional authentication domain name.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.espi.auth.IUserManagerAuthDomainProvider;
import com.google.common.base.Strings;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Имя домена аутентификации из настройки {@code usermanager.auth-domain}.
 */
@Component
class AuthDomainProvider implements IUserManagerAuthDomainProvider {

    private final String authDomainName;

    /**
     * The colon with nothing after it makes the default an empty string, so an unset property does
     * not fail startup.
     */
    AuthDomainProvider(@Value("${usermanager.auth-domain:}") String authDomainName) {
        this.authDomainName = authDomainName;
    }

    @Override
    public Optional<String> getAuthDomainName() {
        // emptyToNull maps both an unset and an empty property to Optional.empty; any other text,
        // even whitespace, is returned as is.
        return Optional.ofNullable(Strings.emptyToNull(authDomainName));
    }
}
