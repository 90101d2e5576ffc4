/*
 * Converts accounts to and from their transfer form, an id plus an account-service description,
 * with the service converted by AccountServiceMapper in both directions.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.account.Account;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountDto;

public final class AccountMapper {

    private AccountMapper() {
    }

    /**
     * Account.create takes the service first and the id second, the reverse of the AccountDto
     * constructor order used in toDto.
     */
    public static Account toDomain(AccountDto accountDto) {
        return Account.create(
                AccountServiceMapper.toDomain(accountDto.getAccountService()),
                accountDto.getId());
    }

    public static AccountDto toDto(Account account) {
        return new AccountDto(
                account.id(),
                AccountServiceMapper.toDto(account.accountType()));
    }
}
