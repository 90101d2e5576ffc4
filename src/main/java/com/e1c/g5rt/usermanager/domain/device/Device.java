package com.e1c.g5rt.usermanager.domain.device;

import com.e1c.g5rt.bytes.ByteString;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * A device of a user with the public keys registered for it, at most one per
 * {@link PublicKeyType}.
 */
public final class Device {

    private final DeviceId id;
    private final Map<PublicKeyType, ByteString> publicKeys;

    private Device(DeviceId id, Map<PublicKeyType, ByteString> publicKeys) {
        this.id = id;
        this.publicKeys = publicKeys;
    }

    /**
     * A device without keys.
     *
     * @throws EntityValidationException when the id is null
     */
    public static Device of(DeviceId id) {
        if (id == null) {
            throw new EntityValidationException("Device id must not be null");
        }
        return new Device(id, new EnumMap<>(PublicKeyType.class));
    }

    /**
     * An independent copy of the given device: registering a key on one leaves the other as it is.
     */
    public static Device copyOf(Device device) {
        if (device == null) {
            throw new EntityValidationException("Device to copy must not be null");
        }
        return new Device(device.id, new EnumMap<>(device.publicKeys));
    }

    public DeviceId id() {
        return id;
    }

    /**
     * Registers the key of the given type, replacing a key of that type registered before.
     *
     * @throws EntityValidationException when the type or the key is null
     */
    public void register(PublicKeyType type, ByteString publicKey) {
        if (type == null) {
            throw new EntityValidationException("Public key type for device " + id + " must not be null");
        }
        if (publicKey == null) {
            throw new EntityValidationException("Public key " + type + " for device " + id + " must not be null");
        }
        publicKeys.put(type, publicKey);
    }

    /**
     * The key registered for the given type, or null when there is none.
     */
    public ByteString getPublicKeyFor(PublicKeyType type) {
        return publicKeys.get(type);
    }

    /**
     * The types with a registered key, as an unmodifiable snapshot.
     */
    public Set<PublicKeyType> registrationTypes() {
        Set<PublicKeyType> types = EnumSet.noneOf(PublicKeyType.class);
        types.addAll(publicKeys.keySet());
        return Collections.unmodifiableSet(types);
    }
}
