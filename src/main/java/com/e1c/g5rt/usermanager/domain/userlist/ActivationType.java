package com.e1c.g5rt.usermanager.domain.userlist;

/**
 * Channel through which a user confirms a contact: a code sent by SMS or by email.
 */
public enum ActivationType {
    SMS,
    EMAIL
}
