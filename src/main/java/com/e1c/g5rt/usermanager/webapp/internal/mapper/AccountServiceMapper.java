/*
 * Maps an account service, a service type paired with a service id, between domain and DTO,
 * leaving the enum translation to AccountServiceTypeMapper. The other mappers in this package call
 * it wherever an account service is nested.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.annotations.Nonnull;
import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.accountservice.ServiceType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountServiceDto;

public final class AccountServiceMapper {

    private AccountServiceMapper() {
    }

    public static AccountServiceDto toDto(AccountServiceType acc) {
        return new AccountServiceDto(acc.serviceId(), AccountServiceTypeMapper.toDto(acc.serviceType()));
    }

    /**
     * The type is translated first so that AccountServiceType.of receives a domain ServiceType;
     * the DTO is dereferenced at once, matching its non-null mark.
     */
    public static AccountServiceType toDomain(@Nonnull AccountServiceDto accountService) {
        ServiceType serviceType = AccountServiceTypeMapper.toDomain(accountService.serviceType());
        return AccountServiceType.of(serviceType, accountService.serviceId());
    }
}
