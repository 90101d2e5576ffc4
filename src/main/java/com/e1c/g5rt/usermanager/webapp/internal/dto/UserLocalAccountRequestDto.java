/*
 * Carries a local account request: login, phone, email and two confirmation flags. The constructor
 * normalizes the strings once, so the getters just return stored values. Phone and email go
 * through Guava's emptyToNull, which makes an empty string and an absent value the same.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Strings;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Strings;

@JsonIgnoreProperties
public final class UserLocalAccountRequestDto {

    private final String login;
    private final String phone;
    private final String email;
    private final Boolean phoneConfirmed;
    private final Boolean emailConfirmed;


    @JsonCreator
    public UserLocalAccountRequestDto(
            final @JsonProperty("login") @Nullable String login,
            final @JsonProperty("phone") @Nullable String phone,
            final @JsonProperty("email") @Nullable String email,
            final @JsonProperty("phone-confirmed") @Nullable Boolean phoneConfirmed,
            final @JsonProperty("email-confirmed") @Nullable Boolean emailConfirmed
    ) {
        this.login = G5Strings.nullToEmptyString(login);
        // Guava's emptyToNull turns "" into null, but a blank string such as " " is kept as it is.
        this.phone = Strings.emptyToNull(phone);
        this.email = Strings.emptyToNull(email);
        // Confirmation flags stay nullable, so callers can tell "not sent" from an explicit false.
        this.phoneConfirmed = phoneConfirmed;
        this.emailConfirmed = emailConfirmed;
    }

    @Nonnull
    @JsonProperty("login")
    public String getLogin() {
        return login;
    }

    @Nullable
    @JsonProperty("phone")
    public String getPhone() {
        return phone;
    }

    @Nullable
    @JsonProperty("email")
    public String getEmail() {
        return email;
    }

    @Nullable
    @JsonProperty("phone-confirmed")
    public Boolean getPhoneConfirmed() {
        return phoneConfirmed;
    }

    @Nullable
    @JsonProperty("email-confirmed")
    public Boolean getEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * Prints login, phone and email only; the two confirmation flags are left out.
     */
    @Override
    public String toString() {
        return "UserLocalAccountRequestDto{" +
                "login='" + login + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
