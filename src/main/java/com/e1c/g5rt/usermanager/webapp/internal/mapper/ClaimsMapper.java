/*
 * Converts a user's claims, data keyed by account service, between the domain Claims object and a
 * list of ClaimDto entries.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.usermanager.domain.user.Claims;
import com.e1c.g5rt.usermanager.webapp.internal.dto.ClaimDto;

import java.util.ArrayList;
import java.util.List;

public final class ClaimsMapper {

    private ClaimsMapper() {
    }

    public static List<ClaimDto> toDto(Claims claims) {
        List<ClaimDto> dtos = new ArrayList<>();
        // The list order follows the iteration order of the map that asMap returns.
        claims.asMap().forEach((key, value) -> dtos.add(new ClaimDto(AccountServiceMapper.toDto(key), value)));
        return dtos;
    }

    /**
     * A null list yields an empty Claims, not null; entries are added one by one through addClaim,
     * so what a repeated service does is up to addClaim.
     */
    public static Claims toDomain(@Nullable List<ClaimDto> claimsDto) {
        Claims claims = Claims.empty();
        if (claimsDto == null) {
            return claims;
        }

        claimsDto.forEach(dto -> claims.addClaim(AccountServiceMapper.toDomain(dto.getAccountServiceDto()), dto.getData()));

        return claims;
    }
}
