package com.e1c.g5rt.usermanager.domain;

/**
 * An entity is registered a second time where only one may stand.
 */
public class EntityAlreadyExistsException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EntityAlreadyExistsException(String message) {
        super(message);
    }
}
