// Stand-in for the platform's common utilities: only the members this program calls.
package com.e1c.g5rt.utils.common;

/**
 * Null-safe string checks.
 */
public final class G5Strings {

    private G5Strings() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * @return {@code value}, or the empty string if it is null.
     */
    public static String nullToEmptyString(String value) {
        return value == null ? "" : value;
    }
}
