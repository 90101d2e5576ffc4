// Stand-in for the platform's class loader utilities: only the members this program calls.
package com.e1c.chassis.gears.classloader;

import java.util.Objects;
import java.util.function.Function;

/**
 * Runs code with the current thread's context class loader switched to a given loader.
 */
public final class ContextClassLoaderTemplate {

    private final ClassLoader classLoader;

    public ContextClassLoaderTemplate(ClassLoader classLoader) {
        this.classLoader = Objects.requireNonNull(classLoader, "classLoader");
    }

    /**
     * Sets the context class loader, applies {@code action} to it and restores the previous
     * context class loader, also when {@code action} fails.
     *
     * @param action the code to run; it receives the loader
     * @param <T> the result type
     * @return the result of {@code action}
     */
    public <T> T execute(Function<ClassLoader, T> action) {
        Objects.requireNonNull(action, "action");
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(classLoader);
        try {
            return action.apply(classLoader);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }
}
