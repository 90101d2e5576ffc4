package com.e1c.g5rt.usermanager.domain.secondfactor;

import java.util.List;
import java.util.Objects;

/**
 * A user's second factor settings: whether a second factor is always asked for, and the factors
 * in the order they are tried. Mutable; changed in place and saved with its user.
 */
public final class SecondFactorAuthentication {

    private boolean useAlways;
    private List<SecondFactor> priorityList;

    private SecondFactorAuthentication(boolean useAlways, List<SecondFactor> priorityList) {
        this.useAlways = useAlways;
        this.priorityList = priorityList;
    }

    /**
     * Creates settings that do not always ask for a second factor and list no factors.
     */
    public static SecondFactorAuthentication create() {
        return new SecondFactorAuthentication(false, List.of());
    }

    /**
     * Returns an independent copy of the given settings.
     */
    public static SecondFactorAuthentication copyOf(SecondFactorAuthentication source) {
        Objects.requireNonNull(source, "The second factor settings to copy must not be null");
        return new SecondFactorAuthentication(source.useAlways, source.priorityList);
    }

    public boolean isUseAlways() {
        return useAlways;
    }

    public void setUseAlways(boolean useAlways) {
        this.useAlways = useAlways;
    }

    /**
     * Returns the factors in priority order, as an unmodifiable list.
     */
    public List<SecondFactor> priorityList() {
        return priorityList;
    }

    /**
     * Replaces the factors with an unmodifiable copy of the given list.
     */
    public void setPriorityList(List<SecondFactor> priorityList) {
        Objects.requireNonNull(priorityList, "The second factor priority list must not be null");
        this.priorityList = List.copyOf(priorityList);
    }
}
