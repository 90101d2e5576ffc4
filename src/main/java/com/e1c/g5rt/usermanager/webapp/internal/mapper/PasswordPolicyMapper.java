/*
 * Copies a password policy field by field between domain and DTO: length bounds, required
 * character classes, the allowed alphabet and the previous-password restriction. Both constructors
 * take the eight values by position in the same order, so adding or reordering a field means
 * changing both methods and both classes together.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.PasswordPolicy;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PasswordPolicyDto;

public final class PasswordPolicyMapper {

    private PasswordPolicyMapper() {
    }

    /**
     * Values pass through unchanged, with no conversion or range check in this method.
     */
    public static PasswordPolicy toDomain(PasswordPolicyDto dto) {
        return new PasswordPolicy(
                dto.getMinimumNumberOfCharacters(),
                dto.getMaximumNumberOfCharacters(),
                dto.getMustContainUpperCaseSymbols(),
                dto.getMustContainLowerCaseSymbols(),
                dto.getMustContainSymbol(),
                dto.getMustContainDigit(),
                dto.getAllowedAlphabet(),
                dto.getProhibitPreviousPasswords()
        );
    }

    public static PasswordPolicyDto toDto(PasswordPolicy policy) {
        return new PasswordPolicyDto(
                policy.getMinimumNumberOfCharacters(),
                policy.getMaximumNumberOfCharacters(),
                policy.getMustContainUpperCaseSymbols(),
                policy.getMustContainLowerCaseSymbols(),
                policy.getMustContainSymbol(),
                policy.getMustContainDigit(),
                policy.getAllowedAlphabet(),
                policy.getProhibitPreviousPasswords()
        );
    }
}
