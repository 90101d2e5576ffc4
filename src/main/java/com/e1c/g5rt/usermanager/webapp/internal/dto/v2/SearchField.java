/*
 * Search modes: IDS takes a UUID array, NAME takes text.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

public enum SearchField {
    IDS,
    NAME
}
