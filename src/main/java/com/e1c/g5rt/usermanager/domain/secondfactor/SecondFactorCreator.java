package com.e1c.g5rt.usermanager.domain.secondfactor;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Map;

/**
 * Builds second factors from a type and its parameters, rejecting a missing type.
 */
public final class SecondFactorCreator {

    private SecondFactorCreator() {
    }

    /**
     * Creates a second factor of the given type. Absent parameters count as none.
     *
     * @throws EntityValidationException when the type is null (missing or not known)
     */
    public static SecondFactor create(SecondFactorType type, Map<String, String> params) {
        if (type == null) {
            throw new EntityValidationException("The second factor type is missing or unknown");
        }
        return SecondFactor.of(type, params == null ? Map.of() : params);
    }
}
