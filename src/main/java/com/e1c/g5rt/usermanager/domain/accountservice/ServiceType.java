package com.e1c.g5rt.usermanager.domain.accountservice;

/**
 * Kind of an account service that authenticates the users of a list.
 */
public enum ServiceType {
    LOCAL,
    ACTIVE_DIRECTORY,
    CAS,
    ESIA
}
