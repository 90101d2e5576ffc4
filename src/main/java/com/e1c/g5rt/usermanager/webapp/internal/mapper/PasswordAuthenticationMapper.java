/*
 * Builds the transfer form of a local account's password state: remaining attempts, lock time,
 * whether a change is required, and the secret. Only the domain-to-DTO direction exists.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.localaccount.PasswordAuthentication;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PasswordAuthenticationDto;

import org.threeten.bp.Instant;

public final class PasswordAuthenticationMapper {

    private PasswordAuthenticationMapper() {
    }

    public static PasswordAuthenticationDto toDto(PasswordAuthentication passwordAuthentication) {
        // The lock instant is sent as epoch milliseconds, so 1.5 seconds after the epoch becomes
        // 1500, and no lock gives null.
        Instant instant = passwordAuthentication.lockInstant();
        return new PasswordAuthenticationDto(passwordAuthentication.attemptsRemain(),
                instant == null ? null : instant.toEpochMilli(),
                passwordAuthentication.changeRequired(),
                passwordAuthentication.hash() == null ? null
                        : SecretMapper.toDto(passwordAuthentication.hash(), passwordAuthentication.salt()));
    }
}
