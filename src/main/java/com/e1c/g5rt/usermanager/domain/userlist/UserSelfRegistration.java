/*
 * Models the self-registration setting as a value. `off()` always returns one shared disabled
 * instance, while `on` creates a new instance per call; `equals` compares the three flags, so
 * identity never matters.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import java.util.Objects;

/**
 * Whether users may register themselves in a list, and which contacts they must then give.
 * When registration is off both requirements read false.
 */
public final class UserSelfRegistration {

    /**
     * Shared by every `off()` call; sharing is possible because all fields are final.
     */
    private static final UserSelfRegistration OFF = new UserSelfRegistration(false, false, false);

    private final boolean enabled;
    private final boolean emailRequired;
    private final boolean telephoneRequired;

    private UserSelfRegistration(boolean enabled, boolean emailRequired, boolean telephoneRequired) {
        this.enabled = enabled;
        this.emailRequired = emailRequired;
        this.telephoneRequired = telephoneRequired;
    }

    /**
     * Self-registration enabled with the given requirements.
     */
    public static UserSelfRegistration on(boolean emailRequired, boolean telephoneRequired) {
        // Both requirements may be false, giving registration with no mandatory contact. on(false,
        // false) still differs from off() because `enabled` is true.
        return new UserSelfRegistration(true, emailRequired, telephoneRequired);
    }

    /**
     * Self-registration disabled.
     */
    public static UserSelfRegistration off() {
        return OFF;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    public boolean isTelephoneRequired() {
        return telephoneRequired;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserSelfRegistration)) {
            return false;
        }
        UserSelfRegistration other = (UserSelfRegistration) o;
        // Compares values, not instances, so two separate on(true, false) results are equal.
        return enabled == other.enabled
                && emailRequired == other.emailRequired
                && telephoneRequired == other.telephoneRequired;
    }

    @Override
    public int hashCode() {
        return Objects.hash(enabled, emailRequired, telephoneRequired);
    }
}
