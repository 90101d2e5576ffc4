// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

import java.util.Objects;

import com.e1c.g5rt.utils.common.G5Preconditions;

/**
 * A hash as encoded text plus the algorithm that made it. {@link #toString()} is the encoded text
 * and round-trips through the constructor. Equality looks at text and algorithm only, so a
 * {@link PasswordHash} or {@link PinHash} equals a plain {@code Hash} with the same values.
 */
public class Hash {

    private final String encoded;
    private final HashingAlgorithm algorithm;

    /**
     * @param encoded the encoded hash text, not empty
     * @param algorithm the algorithm that made it
     */
    public Hash(String encoded, HashingAlgorithm algorithm) {
        this.encoded = G5Preconditions.checkIsNotNullOrEmpty(encoded, "Hash text must not be null or empty");
        this.algorithm = G5Preconditions.checkArgumentNotNull(algorithm, "Hashing algorithm must not be null");
    }

    public HashingAlgorithm getAlgorithm() {
        return algorithm;
    }

    @Override
    public final String toString() {
        return encoded;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Hash)) {
            return false;
        }
        Hash that = (Hash) other;
        return encoded.equals(that.encoded) && algorithm == that.algorithm;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(encoded, algorithm);
    }
}
