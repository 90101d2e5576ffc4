// Stand-in for the platform's crypto utilities: only the members this program calls.
package com.e1c.g5rt.utils.crypto;

/**
 * The hash of a pin.
 */
public final class PinHash extends Hash {

    private PinHash(String encoded, HashingAlgorithm algorithm) {
        super(encoded, algorithm);
    }

    /**
     * @param encoded the encoded hash text, as given by {@link #toString()}
     * @param algorithm the algorithm that made it
     * @return the pin hash
     */
    public static PinHash fromString(String encoded, HashingAlgorithm algorithm) {
        return new PinHash(encoded, algorithm);
    }
}
