/*
 * Pairs an activation channel with whether it is enabled. UserListDto keeps a list of these and
 * computes its confirmation flags from the list.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public final class ActivationDto {

    static final String TYPE_PROP_NAME = "type";
    static final String IS_ENABLED_PROP_NAME = "is-enabled";

    private final ActivationTypeDto activationTypeDto;
    private final boolean enabled;

    /**
     * Both creator properties are declared required, so Jackson rejects input lacking either one
     * instead of defaulting is-enabled to false.
     */
    @JsonCreator
    public ActivationDto(
            @JsonProperty(value = TYPE_PROP_NAME, required = true) ActivationTypeDto activationTypeDto,
            @JsonProperty(value = IS_ENABLED_PROP_NAME, required = true) boolean enabled
    ) {
        this.activationTypeDto = activationTypeDto;
        this.enabled = enabled;
    }

    @JsonProperty(TYPE_PROP_NAME)
    public ActivationTypeDto getActivationTypeDto() {
        return activationTypeDto;
    }

    @JsonProperty(IS_ENABLED_PROP_NAME)
    public boolean isEnabled() {
        return enabled;
    }

}
