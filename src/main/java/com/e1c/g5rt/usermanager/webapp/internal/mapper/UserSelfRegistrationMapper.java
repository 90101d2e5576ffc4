/*
 * Maps self-registration settings between the domain and the DTO, which holds the enabled flag
 * plus whether email and telephone are required.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.UserSelfRegistration;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.UserSelfRegistrationDto;

public final class UserSelfRegistrationMapper {

    private UserSelfRegistrationMapper() {
    }

    public static UserSelfRegistrationDto toDto(UserSelfRegistration selfRegistration) {
        return new UserSelfRegistrationDto(selfRegistration.isEnabled(),
                selfRegistration.isEmailRequired(), selfRegistration.isTelephoneRequired());
    }

    public static UserSelfRegistration toDomain(UserSelfRegistrationDto dto) {
        // For a disabled DTO, off() is called without the email and telephone flags, so those
        // values are not carried into the domain.
        return dto.isEnabled()
                ? UserSelfRegistration.on(dto.isEmailRequired(), dto.isTelephoneRequired())
                : UserSelfRegistration.off();
    }
}
