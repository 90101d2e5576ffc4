package com.e1c.g5rt.usermanager.domain.user;

import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The claims a user carries, at most one per account service; the claim data is any JSON value.
 * Mutable: created empty, then filled with {@link #addClaim}.
 */
public final class Claims {

    private final Map<AccountServiceType, Object> claims;

    private Claims(Map<AccountServiceType, Object> claims) {
        this.claims = claims;
    }

    public static Claims empty() {
        return new Claims(new LinkedHashMap<>());
    }

    /**
     * Returns a copy whose set of claims is independent of the source; the claim data values,
     * which the domain never changes, are shared.
     */
    static Claims copyOf(Claims source) {
        return new Claims(new LinkedHashMap<>(source.claims));
    }

    /**
     * @throws EntityValidationException when the account service type is null
     * @throws EntityAlreadyExistsException when a claim for that account service is there already
     */
    public void addClaim(AccountServiceType accountServiceType, Object data) {
        if (accountServiceType == null) {
            throw new EntityValidationException("A claim needs an account service type");
        }
        if (claims.containsKey(accountServiceType)) {
            throw new EntityAlreadyExistsException("A claim for the account service "
                    + accountServiceType.serviceType() + " '" + accountServiceType.serviceId()
                    + "' is already there");
        }
        claims.put(accountServiceType, data);
    }

    /**
     * Returns the claims as an unmodifiable copy, in the order they were added.
     */
    public Map<AccountServiceType, Object> asMap() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(claims));
    }
}
