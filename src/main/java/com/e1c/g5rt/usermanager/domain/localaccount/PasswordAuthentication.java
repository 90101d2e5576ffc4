package com.e1c.g5rt.usermanager.domain.localaccount;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.utils.crypto.Hash;
import com.e1c.g5rt.utils.crypto.HashingAlgorithm;
import com.e1c.g5rt.utils.crypto.PasswordHashWithSalt;
import com.e1c.g5rt.utils.crypto.Salt;

import java.util.Objects;

import org.threeten.bp.Instant;

/**
 * The password side of a local account: the salted password hash, the attempts left, whether the
 * password must be changed and when the account was locked. Mutable; changed in place and saved
 * with its user.
 */
public final class PasswordAuthentication {

    /**
     * The number of wrong passwords allowed before the account is locked.
     */
    static final int MAX_PASSWORD_ATTEMPTS = 5;

    private Hash hash;
    private Salt salt;
    private int attemptsRemain;
    private boolean changeRequired;
    private Instant lockInstant;

    private PasswordAuthentication(Hash hash, Salt salt, int attemptsRemain, boolean changeRequired,
            Instant lockInstant) {
        this.hash = hash;
        this.salt = salt;
        this.attemptsRemain = attemptsRemain;
        this.changeRequired = changeRequired;
        this.lockInstant = lockInstant;
    }

    /**
     * Creates the authentication of a new account: no password yet, all attempts left, not locked.
     */
    static PasswordAuthentication create() {
        return new PasswordAuthentication(null, null, MAX_PASSWORD_ATTEMPTS, false, null);
    }

    static PasswordAuthentication copyOf(PasswordAuthentication source) {
        return new PasswordAuthentication(source.hash, source.salt, source.attemptsRemain,
                source.changeRequired, source.lockInstant);
    }

    public int attemptsRemain() {
        return attemptsRemain;
    }

    public boolean changeRequired() {
        return changeRequired;
    }

    /**
     * Returns the password hash, or null while no password is set.
     */
    public Hash hash() {
        return hash;
    }

    /**
     * Returns the salt of the password hash, or null while no password is set.
     */
    public Salt salt() {
        return salt;
    }

    /**
     * Returns when the account was locked, or null when it is not locked.
     */
    public Instant lockInstant() {
        return lockInstant;
    }

    /**
     * Sets a temporary password: hashes it with a fresh salt, requires a change at the next sign
     * in, restores all attempts and lifts any lock.
     */
    public void resetPassword(Password password) {
        Objects.requireNonNull(password, "The new password must not be null");
        Salt newSalt = Salt.generate();
        this.hash = HashingAlgorithm.PBKDF2_HMAC_SHA256.hash(password.text(), newSalt);
        this.salt = newSalt;
        this.changeRequired = true;
        this.attemptsRemain = MAX_PASSWORD_ATTEMPTS;
        this.lockInstant = null;
    }

    public void setChangeRequired(boolean changeRequired) {
        this.changeRequired = changeRequired;
    }

    /**
     * Sets when the account was locked; null lifts the lock.
     */
    public void setLockInstant(Instant lockInstant) {
        this.lockInstant = lockInstant;
    }

    /**
     * @throws EntityValidationException when the number is negative
     */
    public void setPasswordAttempts(int attemptsRemain) {
        if (attemptsRemain < 0) {
            throw new EntityValidationException(
                    "The remaining password attempts must not be negative, got " + attemptsRemain);
        }
        this.attemptsRemain = attemptsRemain;
    }

    /**
     * Sets an already hashed password, e.g. one read back from an export.
     */
    public void setPasswordHashWithSalt(PasswordHashWithSalt hashWithSalt) {
        Objects.requireNonNull(hashWithSalt, "The password hash must not be null");
        this.hash = hashWithSalt.hash();
        this.salt = hashWithSalt.salt();
    }
}
