/*
 * Builds JAAS login contexts for the authentication domain name that activate reads from the
 * domain provider. Activation stores the name and probes it once through
 * checkAuthenticationDomain, so a broken login setup stops startup instead of failing on the first
 * request. The web filter then calls create for each protected request, which relies on activate
 * having run first because authenticationDomain stays null until then.
 */
package com.e1c.g5rt.usermanager.webapp.internal.webapp;

import com.e1c.chassis.app.lifecycle.api.Activate;
import com.e1c.chassis.app.lifecycle.api.LifecycleGroup;
import com.e1c.chassis.app.security.auth.api.callback.NamePasswordCallbackHandler;
import com.e1c.chassis.gears.classloader.ContextClassLoaderTemplate;
import com.e1c.chassis.gears.operation.Either;
import com.e1c.g5rt.usermanager.espi.auth.IUserManagerAuthDomainProvider;
import com.e1c.g5rt.usermanager.instance.lifecycle.ServerLifecycle;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("UserManager.LoginContextCreator")
class LoginContextCreator {

    private final IUserManagerAuthDomainProvider userManagerAuthDomainProvider;

    /**
     * Written once in activate and read by every later create call.
     */
    private String authenticationDomain;

    @Autowired
    LoginContextCreator(IUserManagerAuthDomainProvider userManagerAuthDomainProvider) {
        this.userManagerAuthDomainProvider = userManagerAuthDomainProvider;
    }

    /**
     * Runs at startup. Activation fails if no domain name is set (problemsWithAuthenticationDomain)
     * or if no login context can be built for the domain.
     */
    @Activate
    @LifecycleGroup("InfrastructureComponents-Init")
    void activate() {
        authenticationDomain = userManagerAuthDomainProvider.getAuthDomainName()
            .orElseThrow(() -> new IllegalStateException(IMessageList.Messages.problemsWithAuthenticationDomain()));
        ServerLifecycle.LC_LOG.debug("Login possibility for domain {} will be checked.", authenticationDomain);
        try {
            checkAuthenticationDomain();
            ServerLifecycle.LC_LOG.debug("Login possibility for domain {} has been checked.", authenticationDomain);
        } catch (Exception e) {
            // Only unchecked exceptions can reach this catch, so rethrowing e hands the original
            // failure, such as the IllegalArgumentException from checkAuthenticationDomain, to the
            // lifecycle.
            ServerLifecycle.LC_LOG.debug("Login possibility check for domain {} failed.", authenticationDomain, e);
            throw e;
        }
    }

    LoginContext create(CallbackHandler callbackHandler) throws LoginException {
        // The filter's class loader is installed as the thread context loader while the context is
        // constructed, so login modules are looked up through it.
        PrivilegedAction<ClassLoader> loaderPrivilegedAction = UserManagerApiAuthWebFilter.class::getClassLoader;
        ClassLoader classLoader = AccessController.doPrivileged(loaderPrivilegedAction);
        // The lambda cannot throw the checked LoginException, so the failure travels out of the
        // template as the left side of Either and is rethrown below.
        Either<LoginException, LoginContext> contextEither = new ContextClassLoaderTemplate(classLoader).execute(
            cl -> {
                try {
                    return Either.fromRight(
                        new LoginContext(authenticationDomain, callbackHandler)
                    );
                } catch (LoginException ex) {
                    return Either.fromLeft(ex);
                }
            }
        );
        if (contextEither.isLeft()) {
            throw contextEither.toLeft();
        } else {
            return contextEither.toRight();
        }
    }

    void checkAuthenticationDomain() {
        try {
            // Only constructs the context and never calls login, so the empty name and password
            // are never checked; construction fails when no login configuration can be found for
            // the domain.
            this.create(
                new NamePasswordCallbackHandler("", "")
            );
        } catch (LoginException e) {
            // Unchecked, so it passes through activate's catch and aborts activation.
            throw new IllegalArgumentException(IMessageList.Messages.problemsWithLoginModule(), e);
        }
    }
}
