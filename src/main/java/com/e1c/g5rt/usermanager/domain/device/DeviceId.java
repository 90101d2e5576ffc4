package com.e1c.g5rt.usermanager.domain.device;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * Identifier of a user's device, a non-blank text chosen by the device.
 */
public final class DeviceId {

    private final String id;

    private DeviceId(String id) {
        this.id = id;
    }

    /**
     * @throws EntityValidationException when the text is null or blank
     */
    public static DeviceId parse(String text) {
        if (text == null || text.isBlank()) {
            throw new EntityValidationException("Device id must not be null or blank: '" + text + "'");
        }
        return new DeviceId(text.trim());
    }

    public String asString() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceId)) {
            return false;
        }
        return id.equals(((DeviceId) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
