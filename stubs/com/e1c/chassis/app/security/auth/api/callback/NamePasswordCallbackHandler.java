// Stand-in for the platform's authentication API: only the members this program calls.
package com.e1c.chassis.app.security.auth.api.callback;

import java.util.Objects;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers a login module's {@link NameCallback} and {@link PasswordCallback} with a fixed name
 * and password.
 */
public final class NamePasswordCallbackHandler implements CallbackHandler {

    private final String name;
    private final char[] password;

    public NamePasswordCallbackHandler(String name, String password) {
        this.name = Objects.requireNonNull(name, "name");
        this.password = Objects.requireNonNull(password, "password").toCharArray();
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        for (Callback callback : callbacks) {
            if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(name);
            } else if (callback instanceof PasswordCallback) {
                // PasswordCallback keeps its own copy.
                ((PasswordCallback) callback).setPassword(password);
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
