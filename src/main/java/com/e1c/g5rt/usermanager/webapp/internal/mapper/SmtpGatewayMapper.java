/*
 * Converts SMTP gateway settings between the web DTO and the domain SmtpGateway, copying each
 * field in both directions.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.userlist.GatewayId;
import com.e1c.g5rt.usermanager.domain.userlist.SmtpGateway;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SmtpGatewayDto;

public final class SmtpGatewayMapper {

    private SmtpGatewayMapper() {
    }

    public static SmtpGatewayDto toDto(SmtpGateway g) {
        return new SmtpGatewayDto(g.smtpGatewayId().id(), g.server(), g.port(),
                g.senderAddress(), g.senderName(), g.allowStartTls(), g.useSsl(), g.user(), g.password()

        );
    }

    public static SmtpGateway toDomain(SmtpGatewayDto dto) {
        // A DTO without a gateway id gets its id from GatewayId.create(). A DTO with an id has it
        // wrapped with GatewayId.of, so an existing gateway keeps its identity.
        GatewayId gatewayId = dto.getSmtpGatewayId() != null
                ? GatewayId.of(dto.getSmtpGatewayId())
                : GatewayId.create();
        return SmtpGateway.create(
                gatewayId, dto.getServer(), dto.getPort(), dto.getSenderAddress(),
                dto.getSenderName(), dto.isAllowStartTls(), dto.isUseSsl(), dto.getUser(), dto.getPassword());
    }
}
