/*
 * Records, as a value, whether contacts of one channel need confirmation. Instances come only from
 * `on` or `off`, which differ just in the flag they pass to the private constructor that rejects a
 * null type.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;

/**
 * Whether contacts of one {@link ActivationType} must be confirmed by the user.
 */
public final class Activation {

    private final ActivationType activationType;
    private final boolean enabled;

    private Activation(ActivationType activationType, boolean enabled) {
        if (activationType == null) {
            throw new EntityValidationException("Activation type must not be null");
        }
        this.activationType = activationType;
        this.enabled = enabled;
    }

    /**
     * An enabled activation of the given type.
     */
    public static Activation on(ActivationType activationType) {
        return new Activation(activationType, true);
    }

    /**
     * A disabled activation of the given type.
     */
    public static Activation off(ActivationType activationType) {
        return new Activation(activationType, false);
    }

    public ActivationType getActivationType() {
        return activationType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Activation)) {
            return false;
        }
        Activation other = (Activation) o;
        // ActivationType is an enum, so comparing with == is exact. A null type cannot occur
        // because the constructor rejects it.
        return enabled == other.enabled && activationType == other.activationType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(activationType, enabled);
    }

    @Override
    public String toString() {
        // Gives, for example, "SMS on" for on(SMS) and "EMAIL off" for off(EMAIL).
        return activationType + (enabled ? " on" : " off");
    }
}
