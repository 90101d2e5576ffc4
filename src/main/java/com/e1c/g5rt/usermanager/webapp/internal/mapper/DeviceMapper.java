package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.usermanager.domain.device.Device;
import com.e1c.g5rt.usermanager.domain.device.DeviceId;
import com.e1c.g5rt.usermanager.domain.device.PublicKeyType;
import com.e1c.g5rt.usermanager.webapp.internal.dto.DeviceDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.DeviceRegistrationTypeDto;

import java.util.stream.Collectors;

public final class DeviceMapper {

    private DeviceMapper() {
    }

    public static DeviceDto toDto(Device device) {
        return new DeviceDto(
                device.id().asString(),
                device.registrationTypes()
                      .stream()
                      .map(t -> new DeviceRegistrationTypeDto(t.name(), device.getPublicKeyFor(t).toBase64String()))
                      .collect(Collectors.toList())
        );
    }

    public static Device toDomain(DeviceDto deviceDto) {
        // The device starts from its id alone; keys are attached afterwards by register, one per
        // DTO entry, in list order.
        Device d = Device.of(DeviceId.parse(deviceDto.getId()));
        deviceDto.getRegistrationTypes()
                 .forEach(typeDto -> d.register(
                         PublicKeyType.valueOf(typeDto.getPublicKeyType()),
                         ByteString.copyFromBase64String(typeDto.getPublicKey())));
        return d;
    }

}
