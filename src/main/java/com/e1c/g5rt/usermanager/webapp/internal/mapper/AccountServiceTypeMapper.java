/*
 * Translates the four service types (local, Active Directory, CAS, ESIA) between the domain enum
 * and the DTO enum, which differ only in naming style. Both switches list the same four pairs, so
 * any other constant of either enum reaches the default branch and throws IllegalStateException
 * naming the value.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.accountservice.ServiceType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountServiceTypeDto;

public final class AccountServiceTypeMapper {

    private AccountServiceTypeMapper() {
    }

    /**
     * Package-private, so only code in this package, such as AccountServiceMapper, reaches it;
     * switching on a null enum throws NullPointerException before any case is tried.
     */
    static AccountServiceTypeDto toDto(ServiceType accountType) {
        switch (accountType) {
            case LOCAL:
                return AccountServiceTypeDto.Local;
            case ACTIVE_DIRECTORY:
                return AccountServiceTypeDto.ActiveDirectory;
            case CAS:
                return AccountServiceTypeDto.Cas;
            case ESIA:
                return AccountServiceTypeDto.Esia;
            default:
                throw new IllegalStateException("Unexpected value: " + accountType);
        }
    }

    static ServiceType toDomain(AccountServiceTypeDto dto) {
        switch (dto) {
            case Local:
                return ServiceType.LOCAL;
            case ActiveDirectory:
                return ServiceType.ACTIVE_DIRECTORY;
            case Cas:
                return ServiceType.CAS;
            case Esia:
                return ServiceType.ESIA;
            default:
                throw new IllegalStateException("Unexpected value: " + dto);
        }
    }

}
