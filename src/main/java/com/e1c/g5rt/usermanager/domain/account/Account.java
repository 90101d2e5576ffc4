package com.e1c.g5rt.usermanager.domain.account;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;

import java.util.Objects;

/**
 * A user's account in an external account service: the service type and the account's id there.
 * Immutable; two accounts are equal when both the type and the id are equal.
 */
public final class Account {

    private final AccountServiceType accountType;
    private final String id;

    private Account(AccountServiceType accountType, String id) {
        this.accountType = accountType;
        this.id = id;
    }

    /**
     * @throws EntityValidationException when the type is null or the id is null or blank
     */
    public static Account create(AccountServiceType accountType, String id) {
        if (accountType == null) {
            throw new EntityValidationException("An account needs an account service type");
        }
        if (id == null || id.isBlank()) {
            throw new EntityValidationException("An account id must not be empty, got '" + id + "'");
        }
        return new Account(accountType, id);
    }

    public AccountServiceType accountType() {
        return accountType;
    }

    public String id() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Account)) {
            return false;
        }
        Account other = (Account) o;
        return Objects.equals(accountType, other.accountType) && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountType, id);
    }
}
