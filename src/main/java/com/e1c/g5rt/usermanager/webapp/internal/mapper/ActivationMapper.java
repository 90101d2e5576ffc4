/*
 * Converts an activation setting, an activation type plus an on/off flag, between domain and the
 * v2 DTO, with the type translated by ActivationTypeMapper.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.Activation;
import com.e1c.g5rt.usermanager.domain.userlist.ActivationType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationDto;

public final class ActivationMapper {

    private ActivationMapper() {
    }

    public static ActivationDto toDto(Activation activation) {
        return new ActivationDto(ActivationTypeMapper.toDto(activation.getActivationType()), activation.isEnabled());
    }

    public static Activation toDomain(ActivationDto activationDto) {
        ActivationType activationType = ActivationTypeMapper.toDomain(activationDto.getActivationTypeDto());
        // The domain object comes from the on and off factories rather than from a constructor
        // taking the flag, so the flag only chooses which factory runs.
        if (activationDto.isEnabled()) {
            return Activation.on(activationType);
        } else {
            return Activation.off(activationType);
        }
    }
}
