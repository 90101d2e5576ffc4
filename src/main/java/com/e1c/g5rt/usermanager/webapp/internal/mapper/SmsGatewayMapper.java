/*
 * Converts an SMS gateway, made of an id, a URL and an application id, between domain and DTO.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.GatewayId;
import com.e1c.g5rt.usermanager.domain.userlist.SmsGateway;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SmsGatewayDto;

public final class SmsGatewayMapper {

    private SmsGatewayMapper() {
    }

    public static SmsGatewayDto toDto(SmsGateway g) {
        return new SmsGatewayDto(g.smsGatewayId().id(), g.url(), g.applicationId());
    }

    public static SmsGateway toDomain(SmsGatewayDto dto) {
        // A DTO without an id gets a freshly created GatewayId, while one that carries an id keeps
        // it.
        GatewayId gatewayId = dto.getSmsGatewayId() != null ? GatewayId.of(dto.getSmsGatewayId()) : GatewayId.create();
        return SmsGateway.create(
                gatewayId,
                dto.getUrl(),
                dto.getApplicationId()
        );
    }
}
