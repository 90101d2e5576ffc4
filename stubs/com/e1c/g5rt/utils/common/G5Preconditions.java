// Stand-in for the platform's common utilities: only the members this program calls.
package com.e1c.g5rt.utils.common;

/**
 * Argument checks that fail with {@link IllegalArgumentException} and return the checked argument.
 */
public final class G5Preconditions {

    private static final String NULL_MESSAGE = "Argument must not be null";
    private static final String EMPTY_MESSAGE = "Argument must not be null or empty";

    private G5Preconditions() {
    }

    public static <T> T checkArgumentNotNull(T argument) {
        return checkArgumentNotNull(argument, NULL_MESSAGE);
    }

    public static <T> T checkArgumentNotNull(T argument, String message) {
        if (argument == null) {
            throw new IllegalArgumentException(message);
        }
        return argument;
    }

    public static String checkIsNotNullOrEmpty(String argument) {
        return checkIsNotNullOrEmpty(argument, EMPTY_MESSAGE);
    }

    public static String checkIsNotNullOrEmpty(String argument, String message) {
        if (G5Strings.isNullOrEmpty(argument)) {
            throw new IllegalArgumentException(message);
        }
        return argument;
    }
}
