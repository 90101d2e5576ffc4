// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Salted hashing of secrets. The constant names are the stored algorithm names.
 */
public enum HashingAlgorithm {

    /** PBKDF2 with HMAC-SHA-256, 10,000 iterations, 256-bit result. */
    PBKDF2_HMAC_SHA256 {
        @Override
        byte[] digest(String text, Salt salt) throws GeneralSecurityException {
            PBEKeySpec spec = new PBEKeySpec(text.toCharArray(), salt.bytes(), PBKDF2_ITERATIONS, PBKDF2_KEY_BITS);
            try {
                return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            } finally {
                spec.clearPassword();
            }
        }
    },

    /** SHA-256 over the salt bytes followed by the UTF-8 bytes of the text. */
    SHA_256 {
        @Override
        byte[] digest(String text, Salt salt) throws GeneralSecurityException {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.bytes());
            return digest.digest(text.getBytes(StandardCharsets.UTF_8));
        }
    };

    private static final int PBKDF2_ITERATIONS = 10_000;
    private static final int PBKDF2_KEY_BITS = 256;

    /**
     * Hashes a secret with a salt.
     *
     * @param text the secret
     * @param salt the salt
     * @return the hash as Base64 text, tagged with this algorithm
     */
    public Hash hash(String text, Salt salt) {
        Objects.requireNonNull(text, "text");
        Objects.requireNonNull(salt, "salt");
        try {
            return new Hash(Base64.getEncoder().encodeToString(digest(text, salt)), this);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Hashing algorithm " + name() + " is not available", e);
        }
    }

    abstract byte[] digest(String text, Salt salt) throws GeneralSecurityException;
}
