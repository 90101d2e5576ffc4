/*
 * Lists the two second-factor kinds, SMS and EMAIL, that SecondFactorDto takes as its type.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

public enum SecondFactorTypeDto {

	SMS, EMAIL

}
