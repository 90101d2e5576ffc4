package com.e1c.g5rt.usermanager.domain.secondfactor;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One second authentication factor: its type and the parameters it was configured with.
 * Immutable; created through {@link SecondFactorCreator}.
 */
public final class SecondFactor {

    private final SecondFactorType type;
    private final Map<String, String> params;

    private SecondFactor(SecondFactorType type, Map<String, String> params) {
        this.type = type;
        this.params = params;
    }

    static SecondFactor of(SecondFactorType type, Map<String, String> params) {
        return new SecondFactor(type, Collections.unmodifiableMap(new LinkedHashMap<>(params)));
    }

    public SecondFactorType type() {
        return type;
    }

    /**
     * Returns the parameters as an unmodifiable map, in the order they were given.
     */
    public Map<String, String> params() {
        return params;
    }
}
