// Stand-in for the platform's base utilities: only the members this program calls.
package com.e1c.chassis.gears.base;

/**
 * Null-safe string checks.
 */
public final class GearsStrings {

    private GearsStrings() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
