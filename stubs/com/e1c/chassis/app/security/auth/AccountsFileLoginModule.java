// Stand-in for the platform's sign-in: a JAAS login module that checks a name and password against an accounts file.
package com.e1c.chassis.app.security.auth;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Principal;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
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
 * Checks the name and password given by the {@link CallbackHandler} (through a
 * {@link NameCallback} and a {@link PasswordCallback}) against a list of accounts.
 *
 * <p>Option {@code accounts} (required): the class-path resource name of the accounts file, read
 * with this class's class loader on every login. The file is a {@link Properties} file in UTF-8
 * with one {@code name=password} line per account. Example JAAS entry:
 * <pre>
 * UserManager {
 *     com.e1c.chassis.app.security.auth.AccountsFileLoginModule required accounts="accounts.properties";
 * };
 * </pre>
 *
 * <p>An unknown name fails with {@link AccountNotFoundException}, a wrong password with
 * {@link FailedLoginException}; a missing option or file, a read failure or a callback failure
 * with a plain {@link LoginException}. On commit the subject gets an {@link AccountPrincipal} with
 * the name.
 */
public class AccountsFileLoginModule implements LoginModule {

    /** The option naming the accounts resource. */
    public static final String ACCOUNTS_OPTION = "accounts";

    private Subject subject;
    private CallbackHandler callbackHandler;
    private String accountsResource;

    private String authenticatedName;
    private AccountPrincipal principal;

    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
        Map<String, ?> options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        Object accounts = options == null ? null : options.get(ACCOUNTS_OPTION);
        this.accountsResource = accounts == null ? null : accounts.toString();
        clearState();
    }

    @Override
    public boolean login() throws LoginException {
        clearState();
        if (callbackHandler == null) {
            throw new LoginException("No callback handler to ask for the name and password");
        }
        if (accountsResource == null || accountsResource.isEmpty()) {
            throw new LoginException("Login module option '" + ACCOUNTS_OPTION + "' is not set");
        }
        NameCallback nameCallback = new NameCallback("name: ");
        PasswordCallback passwordCallback = new PasswordCallback("password: ", false);
        try {
            callbackHandler.handle(new Callback[] {nameCallback, passwordCallback});
        } catch (IOException | UnsupportedCallbackException e) {
            throw loginException("Could not get the name and password", e);
        }
        String name = Objects.requireNonNullElse(nameCallback.getName(), "");
        char[] password = passwordCallback.getPassword();
        passwordCallback.clearPassword();
        try {
            String expected = loadAccounts().getProperty(name);
            if (expected == null) {
                throw new AccountNotFoundException("Unknown account: " + name);
            }
            if (!matches(expected, password == null ? new char[0] : password)) {
                throw new FailedLoginException("Wrong password for account: " + name);
            }
        } finally {
            if (password != null) {
                Arrays.fill(password, '\0');
            }
        }
        authenticatedName = name;
        return true;
    }

    @Override
    public boolean commit() throws LoginException {
        if (authenticatedName == null) {
            return false;
        }
        if (subject.isReadOnly()) {
            clearState();
            throw new LoginException("The subject is read-only");
        }
        principal = new AccountPrincipal(authenticatedName);
        subject.getPrincipals().add(principal);
        return true;
    }

    @Override
    public boolean abort() throws LoginException {
        if (authenticatedName == null) {
            return false;
        }
        logout();
        return true;
    }

    @Override
    public boolean logout() throws LoginException {
        if (principal != null) {
            if (subject.isReadOnly()) {
                throw new LoginException("The subject is read-only");
            }
            subject.getPrincipals().remove(principal);
        }
        clearState();
        return true;
    }

    private void clearState() {
        authenticatedName = null;
        principal = null;
    }

    private Properties loadAccounts() throws LoginException {
        InputStream stream = AccountsFileLoginModule.class.getClassLoader().getResourceAsStream(accountsResource);
        if (stream == null) {
            throw new LoginException("Accounts file not found on the class path: " + accountsResource);
        }
        Properties accounts = new Properties();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            accounts.load(reader);
        } catch (IOException | IllegalArgumentException e) {
            throw loginException("Could not read the accounts file " + accountsResource, e);
        }
        return accounts;
    }

    private static boolean matches(String expected, char[] given) {
        byte[] expectedBytes = expected.getBytes(StandardCharsets.UTF_8);
        byte[] givenBytes = new String(given).getBytes(StandardCharsets.UTF_8);
        // Constant-time comparison.
        return MessageDigest.isEqual(expectedBytes, givenBytes);
    }

    private static LoginException loginException(String message, Throwable cause) {
        LoginException exception = new LoginException(message);
        exception.initCause(cause);
        return exception;
    }

    /**
     * The principal a successful login adds to the subject.
     *
     * @param name the account name
     */
    public record AccountPrincipal(String name) implements Principal {

        public AccountPrincipal {
            Objects.requireNonNull(name, "name");
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
