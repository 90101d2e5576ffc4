/*
 * Translates second-factor types between the domain and DTO enums through one bidirectional map
 * filled once in a static block, with the inverse view used for DTO to domain.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorTypeDto;
import com.google.common.collect.EnumHashBiMap;

public final class SecondFactorTypeMapper {

    /**
     * Putting a value that is already bound to another key throws, so each DTO constant pairs with
     * exactly one domain constant.
     */
    private static final EnumHashBiMap<SecondFactorType, SecondFactorTypeDto>
            MAP = EnumHashBiMap.create(SecondFactorType.class);

    static {
        MAP.put(SecondFactorType.SMS, SecondFactorTypeDto.SMS);
        MAP.put(SecondFactorType.EMAIL, SecondFactorTypeDto.EMAIL);
    }

    private SecondFactorTypeMapper() {
    }

    public static SecondFactorType toDomain(SecondFactorTypeDto dto) {
        // Null maps to null in both directions, and a constant absent from the map also yields
        // null rather than an exception.
        if (dto == null) {
            return null;
        }

        return MAP.inverse().get(dto);
    }

    public static SecondFactorTypeDto toDto(SecondFactorType domain) {
        if (domain == null) {
            return null;
        }

        return MAP.get(domain);
    }

}
