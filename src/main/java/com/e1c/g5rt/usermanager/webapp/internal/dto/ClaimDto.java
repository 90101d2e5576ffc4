/*
 * Pairs an account service with free-form claim data; unknown JSON properties are ignored when
 * reading, and neither field is checked.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class ClaimDto {

    static final String DATA_PROP_NAME = "data";

    private final AccountServiceDto accountServiceDto;
    /**
     * Typed as Object, so Jackson binds whatever JSON shape arrives: objects to maps, arrays to
     * lists and scalars to their boxed values.
     */
    private final Object data;

    public ClaimDto(@JsonProperty("account-service") AccountServiceDto accountServiceDto,
                    @JsonProperty(DATA_PROP_NAME) Object data){
        this.accountServiceDto = accountServiceDto;
        this.data = data;
    }

    @JsonProperty("account-service")
    public AccountServiceDto getAccountServiceDto() {
        return this.accountServiceDto;
    }

    @JsonProperty(DATA_PROP_NAME)
    public Object getData() { return this.data; }

}
