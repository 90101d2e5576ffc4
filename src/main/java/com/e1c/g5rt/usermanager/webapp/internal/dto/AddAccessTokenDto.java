/*
 * Request body for adding an access token, carrying only an optional description that is stored as
 * given with no default applied, so getDescription may return null.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class AddAccessTokenDto {

    @Nullable private final String description;

    @JsonCreator
    public AddAccessTokenDto(@JsonProperty("description") @Nullable String description)
    {
        this.description = description;
    }

    @Nullable
    public String getDescription()
    {
        return this.description;
    }

}
