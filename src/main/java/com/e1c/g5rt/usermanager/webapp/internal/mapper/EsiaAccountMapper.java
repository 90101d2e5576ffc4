/*
 * Converts ESIA accounts between domain and DTO. The domain side holds value objects for email,
 * phone, SNILS, INN and ESIA id, any of which may be absent, while the DTO carries their
 * normalized strings alongside the account service.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.account.EsiaAccount;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaAccountDto;

public final class EsiaAccountMapper {

    private EsiaAccountMapper() {
    }

    /**
     * EsiaAccount.create declares EntityValidationException, so invalid DTO fields surface to the
     * caller as that checked exception.
     */
    public static EsiaAccount toDomain(EsiaAccountDto dto) throws EntityValidationException {
        return EsiaAccount.create(
                AccountServiceMapper.toDomain(dto.getAccountService())
                , dto.getEmail()
                , dto.getPhone()
                , dto.getSnils()
                , dto.getInn()
                , dto.getEsiaId()
        );
    }

    public static EsiaAccountDto toDto(EsiaAccount account) {
        // Each absent field stays null in the DTO rather than becoming an empty string; present
        // ones are written through toNormalizedString.
        String email = account.email() == null ? null : account.email().toNormalizedString();
        String phone = account.telephone() == null ? null : account.telephone().toNormalizedString();
        String snils = account.snils() == null ? null : account.snils().toNormalizedString();
        String inn = account.inn() == null ? null : account.inn().toNormalizedString();
        String esiaId = account.esiaId() == null ? null : account.esiaId().toNormalizedString();
        return new EsiaAccountDto(
                AccountServiceMapper.toDto(account.accountType()),
                email,
                phone,
                snils,
                inn,
                esiaId);
    }
}
