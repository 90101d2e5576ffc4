/*
 * Translates the two activation types, SMS and email, between the domain and DTO enums for
 * ActivationMapper. Any other constant falls to the default branch and throws
 * IllegalArgumentException naming it.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.ActivationType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationTypeDto;

final class ActivationTypeMapper {

    private ActivationTypeMapper() {
    }

    static ActivationType toDomain(ActivationTypeDto dto) {
        // Declared final without a value, so the compiler checks that every case either assigns it
        // exactly once or throws.
        final ActivationType activationType;
        switch (dto) {
            case SMS:
                activationType = ActivationType.SMS;
                break;
            case EMAIL:
                activationType = ActivationType.EMAIL;
                break;
            default:
                throw new IllegalArgumentException("Unknown confirmation type: " + dto);
        }
        return activationType;
    }

    static ActivationTypeDto toDto(ActivationType activationType) {
        switch (activationType) {
            case SMS:
                return ActivationTypeDto.SMS;
            case EMAIL:
                return ActivationTypeDto.EMAIL;
            default:
                throw new IllegalArgumentException("Unknown confirmation type: " + activationType);
        }
    }
}
