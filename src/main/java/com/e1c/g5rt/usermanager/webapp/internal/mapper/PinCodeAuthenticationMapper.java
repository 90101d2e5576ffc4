/*
 * Builds the PIN-code DTO from a hash, its salt and the remaining attempt count, packing the
 * secret through SecretMapper; there is no reverse mapping.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.webapp.internal.dto.PinCodeAuthenticationDto;
import com.e1c.g5rt.utils.crypto.Hash;
import com.e1c.g5rt.utils.crypto.Salt;

public final class PinCodeAuthenticationMapper {

    private PinCodeAuthenticationMapper() {
    }

    public static PinCodeAuthenticationDto toDto(Hash hash, Salt salt, int attemptsRemain) {
        return new PinCodeAuthenticationDto(attemptsRemain, SecretMapper.toDto(hash, salt));
    }
}
