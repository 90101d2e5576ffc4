/*
 * Holds one account service setting of a user list as a value. The static factory `of` is the only
 * way in, so every instance has a non-null service type and a non-null, unmodifiable settings map.
 * `equals` and `hashCode` compare all four fields.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * How a user list works with one account service: whether the service is enabled, whether a
 * user is created on first sign-in, and the service's additional settings.
 */
public final class AccountServiceCapabilities {

    private final AccountServiceType accountServiceType;
    private final boolean createUserOnAuth;
    /**
     * Never null. A null input becomes an empty map; otherwise this is an unmodifiable wrapper
     * around a private LinkedHashMap copy. Later changes to the caller's map do not show here, and
     * `additional()` hands out a read-only view.
     */
    private final Map<String, String> additional;
    private final boolean enabled;

    private AccountServiceCapabilities(AccountServiceType accountServiceType, boolean createUserOnAuth,
            Map<String, String> additional, boolean enabled) {
        this.accountServiceType = accountServiceType;
        this.createUserOnAuth = createUserOnAuth;
        this.additional = additional;
        this.enabled = enabled;
    }

    /**
     * @param additional additional settings, copied in their order; null means none
     * @throws EntityValidationException when the service type is null
     */
    public static AccountServiceCapabilities of(AccountServiceType accountServiceType, boolean createUserOnAuth,
            Map<String, String> additional, boolean enabled) {
        if (accountServiceType == null) {
            throw new EntityValidationException("Account service type must not be null");
        }
        // Map equality is entry-based, so a null input and an empty map give equal objects. Maps
        // with the same entries in a different order are equal too, although iteration keeps the
        // caller's order.
        Map<String, String> settings = additional == null
                ? Map.of()
                : Collections.unmodifiableMap(new LinkedHashMap<>(additional));
        return new AccountServiceCapabilities(accountServiceType, createUserOnAuth, settings, enabled);
    }

    public AccountServiceType accountServiceType() {
        return accountServiceType;
    }

    public boolean createUserOnAuth() {
        return createUserOnAuth;
    }

    public Map<String, String> additional() {
        return additional;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountServiceCapabilities)) {
            return false;
        }
        AccountServiceCapabilities other = (AccountServiceCapabilities) o;
        return accountServiceType.equals(other.accountServiceType)
                && createUserOnAuth == other.createUserOnAuth
                && additional.equals(other.additional)
                && enabled == other.enabled;
    }

    @Override
    public int hashCode() {
        // `Map.hashCode` sums the entry hashes, so it agrees with the order-blind map equality
        // used in `equals`.
        return Objects.hash(accountServiceType, createUserOnAuth, additional, enabled);
    }
}
