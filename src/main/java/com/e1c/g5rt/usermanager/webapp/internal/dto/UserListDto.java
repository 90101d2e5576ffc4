/*
 * Holds a user list's settings as JSON and accepts two input shapes. One is the flat flags
 * (self-registration-enabled, need-confirm-user-email, need-confirm-user-telephone); the other is
 * the nested "self-registration" object with the "activations" list. The JSON creator turns
 * whichever shape arrives into the nested objects, fills defaults for absent values, then hands
 * everything to the plain constructor. The getters write both shapes back, deriving the flat flags
 * from the nested objects, so one instance serializes the same whatever shape it was read from.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.usermanager.domain.userlist.PasswordPolicy;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationTypeDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.UserSelfRegistrationDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.PasswordPolicyMapper;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

import reactor.util.annotation.NonNull;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Objects.requireNonNullElse;
import static java.util.Objects.requireNonNullElseGet;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserListDto {
    /**
     * These constants are shared by the creator parameters and the getters, so the names read and
     * the names written cannot drift apart.
     */
    static final String ID_PROP_NAME = "id";
    static final String PRESENTATION_PROP_NAME = "presentation";
    static final String SELF_REG_ENABLED_PROP_NAME = "self-registration-enabled";
    static final String NEED_CONFIRM_USER_EMAIL = "need-confirm-user-email";
    static final String NEED_CONFIRM_USER_TELEPHONE = "need-confirm-user-telephone";
    static final String ACCOUNT_SRV_SETTINGS_PROP_NAME = "account-services-settings";
    static final String PASSWORD_POLICY_PROP_NAME = "password-policy";
    static final String PASSWORD_POLICY_ENABLED_PROP_NAME = "password-policy-enabled";
    static final String INCLUDE_PERSONAL_DATA_IN_MESSAGES = "include-personal-data-in-messages";
    static final String SMS_GATEWAYS_PROP_NAME = "sms-gateways";
    static final String SMTP_GATEWAYS_PROP_NAME = "smtp-gateways";
    static final String ACTIVATIONS_PROP_NAME = "activations";
    static final String SELF_REGISTRATION_PROP_NAME = "self-registration";

    private final UUID id;
    private final String presentation;
    private final UserSelfRegistrationDto selfRegistrationDto;
    private final List<AccountServiceSettingsDto> accountServicesSettings;
    private final PasswordPolicyDto passwordPolicyDto;
    /**
     * Boxed, but it is always assigned from the primitive constructor parameter, so it is never
     * null here.
     */
    private final Boolean passwordPolicyEnabled;
    private final boolean includePersonalDataInMessages;
    private final List<SmsGatewayDto> smsGatewaysDto;
    private final List<SmtpGatewayDto> smtpGatewaysDto;
    /**
     * Activation entries per channel; the email and telephone confirmation flags exposed by the
     * getters are computed from this list, not stored.
     */
    private final List<ActivationDto> confirmationsDto;

    /**
     * A nested value, when present, wins over the flat flags. Example: input with only
     * "self-registration-enabled": true and "need-confirm-user-email": true yields
     * UserSelfRegistrationDto(true, true, false) and activations [SMS off, EMAIL on]. TRUE.equals
     * maps null flags to false. Other defaults are empty lists, the default password policy,
     * policy disabled and personal data included. requireNonNullElse takes its fallback eagerly,
     * so the default policy is built on every call even when one is supplied. If
     * "self-registration" is present but "activations" is not, the flat flags still decide the
     * activations.
     */
    @JsonCreator
    public UserListDto(
            @JsonProperty(ID_PROP_NAME) UUID id,
            @JsonProperty(PRESENTATION_PROP_NAME) String presentation,
            @JsonProperty(SELF_REG_ENABLED_PROP_NAME) @Nullable Boolean selfRegistrationEnabled,
            @JsonProperty(ACCOUNT_SRV_SETTINGS_PROP_NAME) @Nullable List<AccountServiceSettingsDto> accountServicesSettings,
            @JsonProperty(PASSWORD_POLICY_PROP_NAME) @Nullable PasswordPolicyDto passwordPolicyDto,
            @JsonProperty(PASSWORD_POLICY_ENABLED_PROP_NAME) @Nullable Boolean passwordPolicyEnabled,
            @JsonProperty(INCLUDE_PERSONAL_DATA_IN_MESSAGES) @Nullable Boolean includePersonalDataInMessages,
            @JsonProperty(NEED_CONFIRM_USER_EMAIL) @Nullable Boolean needConfirmUserEmail,
            @JsonProperty(NEED_CONFIRM_USER_TELEPHONE) @Nullable Boolean needConfirmUserTelephone,
            @JsonProperty(SMS_GATEWAYS_PROP_NAME) @Nullable List<SmsGatewayDto> smsGatewaysDto,
            @JsonProperty(SMTP_GATEWAYS_PROP_NAME) @Nullable List<SmtpGatewayDto> smtpGatewaysDto,
            @JsonProperty(ACTIVATIONS_PROP_NAME) @Nullable List<ActivationDto> confirmationsDto,
            @JsonProperty(SELF_REGISTRATION_PROP_NAME) @Nullable UserSelfRegistrationDto selfRegistrationDto
            ){
        // When the nested objects are absent, they are built from the flat flags
        this(
                id,
                presentation,
                Objects.requireNonNullElseGet(selfRegistrationDto, () ->
                        new UserSelfRegistrationDto(
                                TRUE.equals(selfRegistrationEnabled),
                                TRUE.equals(needConfirmUserEmail),
                                TRUE.equals(needConfirmUserTelephone)
                        )
                ),
                requireNonNullElse(accountServicesSettings, List.of()),
                requireNonNullElse(passwordPolicyDto,
                        PasswordPolicyMapper.toDto(PasswordPolicy.createDefault())),
                requireNonNullElse(passwordPolicyEnabled, FALSE),
                requireNonNullElse(includePersonalDataInMessages, TRUE),
                requireNonNullElse(smsGatewaysDto, List.of()),
                requireNonNullElse(smtpGatewaysDto, List.of()),
                requireNonNullElseGet(confirmationsDto, () ->
                        List.of(
                                new ActivationDto(ActivationTypeDto.SMS, TRUE.equals(needConfirmUserTelephone)),
                                new ActivationDto(ActivationTypeDto.EMAIL, TRUE.equals(needConfirmUserEmail))
                        )
                )
        );
    }

    /**
     * Stores its arguments exactly as given, with no null checks or defaults; the JSON creator has
     * already filled every value before calling it.
     */
    public UserListDto(UUID id, String presentation,
                       UserSelfRegistrationDto selfRegistrationDto,
                       List<AccountServiceSettingsDto> accountServicesSettings,
                       PasswordPolicyDto passwordPolicyDto,
                       boolean passwordPolicyEnabled,
                       boolean includePersonalDataInMessages,
                       List<SmsGatewayDto> smsGatewaysDto,
                       List<SmtpGatewayDto> smtpGatewaysDto,
                       List<ActivationDto> confirmationsDto
    ){
        this.id = id;
        this.presentation = presentation;
        this.selfRegistrationDto = selfRegistrationDto;
        this.accountServicesSettings = accountServicesSettings;
        this.passwordPolicyDto = passwordPolicyDto;
        this.passwordPolicyEnabled = passwordPolicyEnabled;
        this.includePersonalDataInMessages = includePersonalDataInMessages;
        this.smsGatewaysDto = smsGatewaysDto;
        this.smtpGatewaysDto = smtpGatewaysDto;
        this.confirmationsDto = confirmationsDto;
    }


    @JsonProperty(ID_PROP_NAME)
    @Nonnull
    public UUID getId() {
        return id;
    }

    @JsonProperty(PRESENTATION_PROP_NAME)
    @Nonnull
    public String getPresentation() {
        return presentation;
    }

    /**
     * Derived from the nested object, so output carries this flat flag alongside
     * "self-registration".
     */
    @JsonProperty(SELF_REG_ENABLED_PROP_NAME)
    @Nonnull
    public boolean isSelfRegistrationEnabled() {
        return selfRegistrationDto.isEnabled();
    }

    @JsonProperty(SELF_REGISTRATION_PROP_NAME)
    @Nonnull
    public UserSelfRegistrationDto getSelfRegistrationDto() {
        return selfRegistrationDto;
    }

    @JsonProperty(ACCOUNT_SRV_SETTINGS_PROP_NAME)
    @Nonnull
    public List<AccountServiceSettingsDto> getAccountServicesSettings() {
        return accountServicesSettings;
    }

    @JsonProperty(PASSWORD_POLICY_PROP_NAME)
    @Nonnull
    public PasswordPolicyDto getPasswordPolicyDto() {
        return passwordPolicyDto;
    }

    @JsonProperty(PASSWORD_POLICY_ENABLED_PROP_NAME)
    @Nonnull
    public Boolean getPasswordPolicyEnabled() {
        return passwordPolicyEnabled;
    }

    @JsonProperty(INCLUDE_PERSONAL_DATA_IN_MESSAGES)
    @Nonnull
    public boolean includePersonalDataInMessages() {
        return includePersonalDataInMessages;
    }

    /**
     * True when any enabled EMAIL entry exists. For example, [EMAIL off, EMAIL on] gives true, and
     * a list with no EMAIL entry gives false.
     */
    @JsonProperty(NEED_CONFIRM_USER_EMAIL)
    @Nonnull
    public boolean isNeedConfirmUserEmail(){
        return confirmationsDto.stream().anyMatch(activationDto -> activationDto.isEnabled() && activationDto.getActivationTypeDto() == ActivationTypeDto.EMAIL);
    }

    /**
     * Same rule as the email flag, applied to SMS entries.
     */
    @JsonProperty(NEED_CONFIRM_USER_TELEPHONE)
    @Nonnull
    public boolean isNeedConfirmUserTelephone(){
        return confirmationsDto.stream().anyMatch(activationDto -> activationDto.isEnabled() && activationDto.getActivationTypeDto() == ActivationTypeDto.SMS);    }

    @JsonProperty(SMS_GATEWAYS_PROP_NAME)
    @NonNull
    public List<SmsGatewayDto> getSmsGatewaysDto() {
        return smsGatewaysDto;
    }

    @JsonProperty(SMTP_GATEWAYS_PROP_NAME)
    @NonNull
    public List<SmtpGatewayDto> getSmtpGatewaysDto() {
        return smtpGatewaysDto;
    }

    @JsonProperty(ACTIVATIONS_PROP_NAME)
    public List<ActivationDto> getConfirmationsDto() {
        return confirmationsDto;
    }
}
