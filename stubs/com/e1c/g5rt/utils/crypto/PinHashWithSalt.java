// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

/**
 * A PIN hash together with its salt.
 */
public final class PinHashWithSalt extends HashWithSalt {

    private final PinHash pinHash;

    private PinHashWithSalt(PinHash hash, Salt salt) {
        super(hash, salt);
        this.pinHash = hash;
    }

    public static PinHashWithSalt create(PinHash hash, Salt salt) {
        return new PinHashWithSalt(hash, salt);
    }

    @Override
    public PinHash hash() {
        return pinHash;
    }
}
