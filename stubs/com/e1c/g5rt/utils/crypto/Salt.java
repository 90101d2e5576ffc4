// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

/**
 * A hashing salt; its text form is standard Base64 ({@link #toString()} round-trips through
 * {@link #fromString(String)}).
 */
public final class Salt {

    private static final int SALT_BYTES = 16;

    private final byte[] bytes;

    private Salt(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * @return a new salt of 16 secure random bytes.
     */
    public static Salt generate() {
        return new Salt(CryptoUtils.randomBytes(SALT_BYTES));
    }

    /**
     * @param base64 the salt as standard Base64 text
     * @return the salt
     * @throws IllegalArgumentException if the text is not Base64 or holds no bytes
     */
    public static Salt fromString(String base64) {
        Objects.requireNonNull(base64, "base64");
        byte[] bytes = Base64.getDecoder().decode(base64);
        if (bytes.length == 0) {
            throw new IllegalArgumentException("Salt must not be empty");
        }
        return new Salt(bytes);
    }

    byte[] bytes() {
        return bytes.clone();
    }

    @Override
    public String toString() {
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Salt && Arrays.equals(bytes, ((Salt) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
