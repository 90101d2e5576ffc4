/*
 * Activation channels; UserListDto treats SMS as telephone confirmation and EMAIL as email
 * confirmation.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

public enum ActivationTypeDto {
    SMS,
    EMAIL
}
