package com.e1c.g5rt.usermanager.domain.secondfactor;

/**
 * The channel through which a second authentication factor is delivered.
 */
public enum SecondFactorType {
    SMS,
    EMAIL
}
