// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

/**
 * A fresh AES-SIV key (64 bytes: two AES-256 keys).
 */
public final class G5AesSivKey {

    private static final int KEY_BYTES = 64;

    private final byte[] key;

    private G5AesSivKey(byte[] key) {
        this.key = key;
    }

    /**
     * @return a new key made of secure random bytes.
     */
    public static G5AesSivKey generate() {
        return new G5AesSivKey(CryptoUtils.randomBytes(KEY_BYTES));
    }
}
