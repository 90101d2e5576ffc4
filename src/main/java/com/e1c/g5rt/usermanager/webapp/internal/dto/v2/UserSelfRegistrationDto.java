/*
 * Self-registration settings: whether it is enabled, and whether email and telephone are required.
 * UserListDto nests this under "self-registration" and builds it from flat flags when the nested
 * object is absent.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto.v2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserSelfRegistrationDto {

    static final String SELF_REG_ENABLED_PROP_NAME = "enabled";
    static final String SELF_REG_TELEPHONE_REQUIRED_PROP_NAME = "telephone-required";
    static final String SELF_REG_EMAIL_REQUIRED_PROP_NAME = "email-required";

    private final boolean enabled;
    private final boolean emailRequired;
    private final boolean telephoneRequired;

    /**
     * Only "enabled" is required. The missing requirement flags are primitive, so they become
     * false. Parameter order is enabled, email, telephone, unlike the constant order; positional
     * callers such as UserListDto must follow the constructor order.
     */
    @JsonCreator
    public UserSelfRegistrationDto(@JsonProperty(value = SELF_REG_ENABLED_PROP_NAME, required = true) boolean enabled,
                                   @JsonProperty(value = SELF_REG_EMAIL_REQUIRED_PROP_NAME) boolean emailRequired,
                                   @JsonProperty(value = SELF_REG_TELEPHONE_REQUIRED_PROP_NAME) boolean telephoneRequired
    ) {
        this.enabled = enabled;
        this.emailRequired = emailRequired;
        this.telephoneRequired = telephoneRequired;
    }

    @JsonProperty(SELF_REG_ENABLED_PROP_NAME)
    public boolean isEnabled() {
        return enabled;
    }

    @JsonProperty(SELF_REG_EMAIL_REQUIRED_PROP_NAME)
    public boolean isEmailRequired() {
        return emailRequired;
    }

    @JsonProperty(SELF_REG_TELEPHONE_REQUIRED_PROP_NAME)
    public boolean isTelephoneRequired() {
        return telephoneRequired;
    }
}
