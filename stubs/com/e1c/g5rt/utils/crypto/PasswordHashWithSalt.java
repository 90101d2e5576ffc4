// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

/**
 * A password hash together with its salt.
 */
public final class PasswordHashWithSalt extends HashWithSalt {

    private PasswordHashWithSalt(Hash hash, Salt salt) {
        super(hash, salt);
    }

    public static PasswordHashWithSalt create(Hash hash, Salt salt) {
        return new PasswordHashWithSalt(hash, salt);
    }
}
