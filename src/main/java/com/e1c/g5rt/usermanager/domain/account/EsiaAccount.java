package com.e1c.g5rt.usermanager.domain.account;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.accountservice.ServiceType;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;

/**
 * A user's account in an ESIA account service with the identifiers known of the person there.
 * Immutable; every identifier is optional.
 */
public final class EsiaAccount {

    private final AccountServiceType accountType;
    private final Email email;
    private final Telephone telephone;
    private final Snils snils;
    private final Inn inn;
    private final EsiaId esiaId;

    private EsiaAccount(AccountServiceType accountType, Email email, Telephone telephone, Snils snils,
            Inn inn, EsiaId esiaId) {
        this.accountType = accountType;
        this.email = email;
        this.telephone = telephone;
        this.snils = snils;
        this.inn = inn;
        this.esiaId = esiaId;
    }

    /**
     * Parses each given identifier; a null one stays absent.
     *
     * @throws EntityValidationException when the type is null or not an ESIA service, or an
     *         identifier is malformed
     */
    public static EsiaAccount create(AccountServiceType accountType, String email, String phone,
            String snils, String inn, String esiaId) {
        if (accountType == null) {
            throw new EntityValidationException("An ESIA account needs an account service type");
        }
        if (accountType.serviceType() != ServiceType.ESIA) {
            throw new EntityValidationException("An ESIA account needs an ESIA account service, got "
                    + accountType.serviceType());
        }
        return new EsiaAccount(accountType,
                email == null ? null : Email.parse(email),
                phone == null ? null : Telephone.parse(phone),
                snils == null ? null : Snils.parse(snils),
                inn == null ? null : Inn.parse(inn),
                esiaId == null ? null : EsiaId.parse(esiaId));
    }

    public AccountServiceType accountType() {
        return accountType;
    }

    public Email email() {
        return email;
    }

    public Telephone telephone() {
        return telephone;
    }

    public Snils snils() {
        return snils;
    }

    public Inn inn() {
        return inn;
    }

    public EsiaId esiaId() {
        return esiaId;
    }
}
