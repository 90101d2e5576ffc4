/*
 * Converts second-factor settings, a use-always flag plus an ordered priority list of factors,
 * between domain and DTO, with list items handled by SecondFactorMapper.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorAuthentication;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorAuthenticationDto;

public final class SecondFactorAuthenticationMapper {


    private SecondFactorAuthenticationMapper() {
    }

    public static SecondFactorAuthentication toDomain(SecondFactorAuthenticationDto dto) {
        // Starts from a blank object and fills it through setters; a null priority list in the DTO
        // becomes an empty list.
        SecondFactorAuthentication auth = SecondFactorAuthentication.create();
        auth.setUseAlways(dto.getUseAlways());
        auth.setPriorityList(SecondFactorMapper.toDomain(dto.getPriorityList()));

        return auth;
    }

    public static SecondFactorAuthenticationDto toDto(SecondFactorAuthentication domain) {
        return new SecondFactorAuthenticationDto(
                domain.isUseAlways(),
                SecondFactorMapper.toDto(domain.priorityList())
        );
    }


}
