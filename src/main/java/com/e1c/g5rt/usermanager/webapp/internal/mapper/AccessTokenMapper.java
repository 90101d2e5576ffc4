package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.accesstoken.AccessToken;
import com.e1c.g5rt.usermanager.domain.accesstoken.ClientId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccessTokenDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecretDto;
import com.e1c.g5rt.utils.crypto.HashingAlgorithm;
import com.e1c.g5rt.utils.crypto.PasswordHash;
import com.e1c.g5rt.utils.crypto.Salt;

public final class AccessTokenMapper {

    private AccessTokenMapper() {
    }

    public static AccessTokenDto toDto(AccessToken t) {
        return new AccessTokenDto(
                t.clientId().asString(),
                t.description(),
                SecretMapper.toDto(t.clientSecretHash(), t.clientSecretHashAlg(), t.clientSecretSalt())
        );
    }

    public static AccessToken toDomain(AccessTokenDto accessTokenDto) {
        SecretDto secretDto = accessTokenDto.getSecretDto();
        // The hash is parsed together with its algorithm, which is looked up by the exact name the
        // secret DTO carries; the salt is parsed separately.
        PasswordHash clientSecretHash = PasswordHash.fromString(secretDto.getHash(), HashingAlgorithm.valueOf(secretDto.getHashAlg()));
        Salt clientSecretSalt = Salt.fromString(secretDto.getSalt());

        return AccessToken.of(
                ClientId.parse(accessTokenDto.getId()),
                clientSecretHash,
                clientSecretSalt,
                accessTokenDto.getDescription());
    }
}
