/*
 * Exposes one static logger, named by a fixed category rather than by a class, for server
 * lifecycle messages.
 */
package com.e1c.g5rt.usermanager.instance.lifecycle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Журнал жизненного цикла сервера.
 */
public final class ServerLifecycle {

    public static final Logger LC_LOG = LoggerFactory.getLogger("com.e1c.g5rt.usermanager.lifecycle");

    /**
     * Private, so the class only holds the logger and is never instantiated.
     */
    private ServerLifecycle() {
    }
}
