// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

import java.util.Objects;

import com.e1c.g5rt.utils.common.G5Preconditions;

/**
 * A hash together with the salt it was made with.
 */
public class HashWithSalt {

    private final Hash hash;
    private final Salt salt;

    public HashWithSalt(Hash hash, Salt salt) {
        this.hash = G5Preconditions.checkArgumentNotNull(hash, "Hash must not be null");
        this.salt = G5Preconditions.checkArgumentNotNull(salt, "Salt must not be null");
    }

    public Hash hash() {
        return hash;
    }

    public Salt salt() {
        return salt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HashWithSalt)) {
            return false;
        }
        HashWithSalt that = (HashWithSalt) other;
        return hash.equals(that.hash) && salt.equals(that.salt);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(hash, salt);
    }
}
