/*
 * Packs a hash, its algorithm name and a salt into a SecretDto as strings, and unpacks such a DTO
 * into a HashWithSalt.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.webapp.internal.dto.SecretDto;
import com.e1c.g5rt.utils.crypto.Hash;
import com.e1c.g5rt.utils.crypto.HashWithSalt;
import com.e1c.g5rt.utils.crypto.HashingAlgorithm;
import com.e1c.g5rt.utils.crypto.Salt;

public final class SecretMapper {

    private SecretMapper() {
    }

    public static SecretDto toDto(Hash hash, Salt salt) {
        return toDto(hash.toString(), hash.getAlgorithm().name(), salt.toString());
    }

    public static SecretDto toDto(String hash, String hashAlg, String salt) {
        return new SecretDto(hash, hashAlg, salt);
    }

    public static HashWithSalt toDomain(SecretDto secretDto) {
        return new HashWithSalt(new Hash(secretDto.getHash(), HashingAlgorithm.valueOf(secretDto.getHashAlg())), Salt.fromString(secretDto.getSalt()));
    }
}
