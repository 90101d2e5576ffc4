// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * Secure random values.
 */
public final class CryptoUtils {

    /** The one source of randomness for salts, keys and random strings. */
    static final SecureRandom RANDOM = new SecureRandom();

    private static final int RANDOM_STRING_BYTES = 32;

    private CryptoUtils() {
    }

    /**
     * @return 32 secure random bytes as URL-safe Base64 text without padding (43 characters).
     */
    public static String generateSecureRandomString() {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(RANDOM_STRING_BYTES));
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
