package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountsServiceSettingsWithIdDto;

import java.util.UUID;

public final class AccountServiceSettingsWithIdMapper {

    private AccountServiceSettingsWithIdMapper() {
    }

    public static AccountsServiceSettingsWithIdDto toDto(UUID accountServiceId, AccountServiceCapabilities domain) {
        return new AccountsServiceSettingsWithIdDto(
                accountServiceId,
                AccountServiceMapper.toDto(domain.accountServiceType()),
                domain.createUserOnAuth(),
                domain.additional(),
                domain.isEnabled());
    }

    /**
     * The DTO's id is never read here; a caller that needs it must take it from the DTO before
     * converting.
     */
    public static AccountServiceCapabilities toDomain(AccountsServiceSettingsWithIdDto dto) {
        return AccountServiceCapabilities.of(
                AccountServiceMapper.toDomain(dto.getAccountService()),
                dto.createUserOnAuth(),
                dto.getAdditionalSettings(),
                dto.isEnabled());
    }
}
