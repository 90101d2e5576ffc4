package com.e1c.g5rt.usermanager.domain.device;

/**
 * Algorithm family of a public key registered for a device. The constant names are the values
 * carried in JSON (the "type" of a device key).
 */
public enum PublicKeyType {
    RSA,
    EC
}
