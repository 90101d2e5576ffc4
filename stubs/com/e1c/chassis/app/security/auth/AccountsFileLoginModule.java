// Stand-in for the platform's sign-in: a JAAS login module that checks a name and password against an accounts file.
package com.e1c.chassis.app.security.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.Principal;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.AccountNotFoundException;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

/**
 * Checks the name and password given through a {@link NameCallback} and a {@link PasswordCallback}
 * against the accounts file named by the option {@code accounts}: a class-path resource, a UTF-8
 * {@link Properties} file with one {@code name=password} line per account. An unknown name fails
 * with {@link AccountNotFoundException}, a wrong password with {@link FailedLoginException}.
 */
public class AccountsFileLoginModule implements LoginModule {

    private Subject subject;
    private CallbackHandler callbackHandler;
    private String accountsResource;
    private String authenticatedName;

    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
        Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.accountsResource = String.valueOf(options.get("accounts"));
    }

    @Override
    public boolean login() throws LoginException {
        authenticatedName = null;
        NameCallback nameCallback = new NameCallback("name: ");
        PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
        try {
            callbackHandler.handle(new Callback[] {nameCallback, passwordCallback});
        } catch (IOException | UnsupportedCallbackException e) {
            throw loginException("Could not get the name and password", e);
        }
        String name = nameCallback.getName();
        char[] password = passwordCallback.getPassword();
        String expected = loadAccounts().getProperty(name);
        if (expected == null) {
            throw new AccountNotFoundException("Unknown account: " + name);
        }
        if (password == null || !expected.equals(new String(password))) {
            throw new FailedLoginException("Wrong password for account: " + name);
        }
        authenticatedName = name;
        return true;
    }

    @Override
    public boolean commit() {
        if (authenticatedName == null) {
            return false;
        }
        subject.getPrincipals().add(new AccountPrincipal(authenticatedName));
        return true;
    }

    @Override
    public boolean abort() {
        return logout();
    }

    @Override
    public boolean logout() {
        subject.getPrincipals().removeIf(AccountPrincipal.class::isInstance);
        authenticatedName = null;
        return true;
    }

    private Properties loadAccounts() throws LoginException {
        InputStream stream = AccountsFileLoginModule.class.getClassLoader().getResourceAsStream(accountsResource);
        if (stream == null) {
            throw new LoginException("Accounts file not found on the class path: " + accountsResource);
        }
        Properties accounts = new Properties();
        try (InputStreamReader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            accounts.load(reader);
        } catch (IOException e) {
            throw loginException("Could not read the accounts file " + accountsResource, e);
        }
        return accounts;
    }

    private static LoginException loginException(String message, Throwable cause) {
        LoginException exception = new LoginException(message);
        exception.initCause(cause);
        return exception;
    }

    /**
     * The principal a successful login adds to the subject.
     */
    public record AccountPrincipal(String name) implements Principal {

        @Override
        public String getName() {
            return name;
        }
    }
}
