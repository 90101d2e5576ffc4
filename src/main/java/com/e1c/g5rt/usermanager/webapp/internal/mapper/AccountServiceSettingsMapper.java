/*
 * Converts an account service's capabilities between domain and DTO: the service itself, whether a
 * user is created on authentication, additional settings and the enabled flag. The nested service
 * goes through AccountServiceMapper; the domain type is named capabilities and the DTO settings,
 * with fields matching one to one.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountServiceSettingsDto;

public final class AccountServiceSettingsMapper {

    private AccountServiceSettingsMapper() {
    }

    public static AccountServiceSettingsDto toDto(AccountServiceCapabilities domain) {
        return new AccountServiceSettingsDto(
                AccountServiceMapper.toDto(domain.accountServiceType()),
                domain.createUserOnAuth(),
                domain.additional(),
                domain.isEnabled());
    }

    /**
     * Arguments go to AccountServiceCapabilities.of in the same order toDto reads them, so a round
     * trip keeps every field.
     */
    public static AccountServiceCapabilities toDomain(AccountServiceSettingsDto dto) {
        return AccountServiceCapabilities.of(
                AccountServiceMapper.toDomain(dto.getAccountService()),
                dto.createUserOnAuth(),
                dto.getAdditionalSettings(),
                dto.isEnabled());
    }
}
