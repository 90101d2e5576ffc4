package com.e1c.g5rt.usermanager.domain;

/**
 * A value or an entity of the domain does not satisfy its rules.
 */
public class EntityValidationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EntityValidationException(String message) {
        super(message);
    }
}
