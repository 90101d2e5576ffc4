/*
 * Converts second factors, singly and as lists, between domain and DTO;
 * SecondFactorAuthenticationMapper uses it for the priority list. Domain factors are built by
 * SecondFactorCreator from a translated type and the DTO's parameter map. Going back, only the
 * type is kept and the DTO always gets an empty parameter map, so parameters do not survive a
 * round trip.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.annotations.Nullable;
import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactor;
import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorCreator;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorTypeDto;
import com.e1c.g5rt.utils.common.G5Preconditions;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class SecondFactorMapper {

    private SecondFactorMapper() {
    }

    public static SecondFactor toDomain(SecondFactorDto dto) {
        // A null DTO is rejected here, before the type is translated.
        G5Preconditions.checkArgumentNotNull(dto);

        return SecondFactorCreator.create(SecondFactorTypeMapper.toDomain(dto.getType()),
                dto.getParams());
    }


    /**
     * Null becomes an empty list; otherwise each item is mapped in input order into an
     * unmodifiable list.
     */
    public static List<SecondFactor> toDomain(@Nullable List<SecondFactorDto> dtos) {
        if (dtos == null) {
            return List.of();
        }

        return dtos.stream().map(SecondFactorMapper::toDomain).collect(Collectors.toUnmodifiableList());
    }

    public static SecondFactorDto toDto(SecondFactor domain) {
        G5Preconditions.checkArgumentNotNull(domain);

        // Only SMS and EMAIL have a case; any other type throws IllegalStateException, so a new
        // factor type must be added here before it can be sent out.
        switch (domain.type()) {
            case SMS:
                return new SecondFactorDto(SecondFactorTypeDto.SMS, Map.of());
            case EMAIL:
                return new SecondFactorDto(SecondFactorTypeDto.EMAIL, Map.of());
            default:
                throw new IllegalStateException("Unknown second factor type: " + domain.type());
        }
    }

    public static List<SecondFactorDto> toDto(@Nullable List<SecondFactor> domains) {
        if (domains == null) {
            return List.of();
        }

        return domains.stream()
                      .map(SecondFactorMapper::toDto)
                      .collect(Collectors.toUnmodifiableList());
    }
}
