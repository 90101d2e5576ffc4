// Stand-in for the platform's message localization library: only the members this program calls.
package com.e1c.g5.i18n;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Implements {@link Localizable} interfaces: each abstract method returns its {@link RuString}
 * pattern formatted with {@link MessageFormat} (Russian locale) and the call's arguments.
 */
public final class LocalizableFactory {

    private static final Locale RUSSIAN = new Locale("ru");

    private LocalizableFactory() {
    }

    /**
     * Creates the implementation of a message interface.
     *
     * @param type an interface annotated {@link Localizable}; it may be package-private
     * @param <T> the interface type
     * @return a proxy implementing {@code type}
     * @throws IllegalArgumentException if {@code type} is not a {@link Localizable} interface, or one
     *     of its abstract methods has no {@link RuString}, does not return {@code String} or has an
     *     invalid pattern
     */
    public static <T> T create(Class<T> type) {
        Objects.requireNonNull(type, "type");
        if (!type.isInterface() || !type.isAnnotationPresent(Localizable.class)) {
            throw new IllegalArgumentException(type.getName() + " is not an interface annotated @Localizable");
        }
        Map<Method, String> patterns = new HashMap<>();
        for (Method method : type.getMethods()) {
            if (!Modifier.isAbstract(method.getModifiers())) {
                continue;
            }
            RuString ruString = method.getAnnotation(RuString.class);
            if (ruString == null || method.getReturnType() != String.class) {
                throw new IllegalArgumentException(
                    "Method " + type.getName() + "." + method.getName() + " must return String and carry @RuString");
            }
            // Fails here, at creation, on a malformed pattern.
            new MessageFormat(ruString.value(), RUSSIAN);
            patterns.put(method, ruString.value());
        }
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
            new MessageHandler(type, patterns));
        return type.cast(proxy);
    }

    private static final class MessageHandler implements InvocationHandler {

        private final Class<?> type;
        private final Map<Method, String> patterns;

        MessageHandler(Class<?> type, Map<Method, String> patterns) {
            this.type = type;
            this.patterns = Map.copyOf(patterns);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String pattern = patterns.get(method);
            if (pattern != null) {
                // MessageFormat is not thread-safe, so each call gets its own.
                return new MessageFormat(pattern, RUSSIAN).format(args == null ? new Object[0] : args);
            }
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return "Messages of " + type.getName();
                    default:
                        break;
                }
            }
            if (method.isDefault()) {
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            throw new IllegalStateException("No message for method " + method);
        }
    }
}
