// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

/**
 * The hash of a password.
 */
public final class PasswordHash extends Hash {

    private PasswordHash(String encoded, HashingAlgorithm algorithm) {
        super(encoded, algorithm);
    }

    /**
     * @param encoded the encoded hash text, as given by {@link #toString()}
     * @param algorithm the algorithm that made it
     * @return the password hash
     */
    public static PasswordHash fromString(String encoded, HashingAlgorithm algorithm) {
        return new PasswordHash(encoded, algorithm);
    }
}
