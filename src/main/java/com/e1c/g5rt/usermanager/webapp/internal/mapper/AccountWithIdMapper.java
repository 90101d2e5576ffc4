package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.app.api.userlist.service.IUserListAccountServicesLocator;
import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountWithIdDto;

import java.util.UUID;

public final class AccountWithIdMapper {

    private final IUserListAccountServicesLocator locator;

    public AccountWithIdMapper(IUserListAccountServicesLocator locator) {
        this.locator = locator;
    }

    /**
     * The DTO is passed where AccountMapper expects an AccountDto, so AccountWithIdDto must be a
     * subtype of it.
     */
    public Account toDomain(AccountWithIdDto accountDto) {
        return AccountMapper.toDomain(accountDto);
    }

    public AccountWithIdDto toDto(Account account, UserListId userListId) {
        // Fails with an exception when the locator finds no service of this account's type in the
        // user list, so no DTO is built without an id.
        UUID accountServiceId = locator.findId(userListId, account.accountType()).orElseThrow();
        return new AccountWithIdDto(account.id(), AccountServiceMapper.toDto(account.accountType()), accountServiceId);
    }
}
