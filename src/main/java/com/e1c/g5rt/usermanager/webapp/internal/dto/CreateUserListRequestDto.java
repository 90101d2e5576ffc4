/*
 * Request body for creating a user list, accepting both flat flags (self-registration-enabled,
 * need-confirm-user-email, need-confirm-user-telephone) and their nested forms (self-registration,
 * activations). The constructor gives the nested objects priority and uses the flat flags only to
 * build defaults. The flag getters derive their values back from the nested objects, so written
 * JSON carries both forms consistently. Optional lists, the password policy and its switch all
 * receive defaults, and only presentation is required.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.usermanager.domain.userlist.PasswordPolicy;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationTypeDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.UserSelfRegistrationDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.PasswordPolicyMapper;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
public final class CreateUserListRequestDto
{

	@Nullable
	private final UUID id;
	private final String presentation;
	private final List<AccountServiceSettingsDto> accountServicesSettings;
	private final PasswordPolicyDto passwordPolicy;
	private final boolean passwordPolicyEnabled;
	private final Boolean includePersonalDataInMessages;
	private final List<SmsGatewayDto> smsGatewaysDto;
	private final List<SmtpGatewayDto> smtpGatewaysDto;
	@Nullable
	private final List<ActivationDto> activationDto;
	@Nullable
	private final UserSelfRegistrationDto selfRegistrationDto;

	/**
	 * Private, so outside this class instances come only from Jackson through this creator.
	 */
	@JsonCreator
	private CreateUserListRequestDto(@JsonProperty("id") @Nullable UUID id,
			@JsonProperty("presentation") String presentation,
			@JsonProperty("self-registration-enabled") @Nullable Boolean selfRegistrationEnabled,
			@JsonProperty("account-services-settings") @Nullable List<AccountServiceSettingsDto> accountServicesSettings,
			@JsonProperty("password-policy") @Nullable PasswordPolicyDto passwordPolicy,
			@JsonProperty("password-policy-enabled") @Nullable Boolean passwordPolicyEnabled,
			@JsonProperty("include-personal-data-in-messages") @Nullable Boolean includePersonalDataInMessages,
			@JsonProperty("need-confirm-user-email") @Nullable Boolean needConfirmUserEmail,
			@JsonProperty("need-confirm-user-telephone") @Nullable Boolean needConfirmUserTelephone,
			@JsonProperty("sms-gateways") @Nullable List<SmsGatewayDto> smsGatewaysDto,
			@JsonProperty("smtp-gateways") @Nullable List<SmtpGatewayDto> smtpGatewaysDto,
			@JsonProperty("activations") @Nullable List<ActivationDto> confirmationsDto,
			@JsonProperty("self-registration") @Nullable UserSelfRegistrationDto selfRegistrationDto)
	{
		G5Preconditions.checkIsNotNullOrEmpty(presentation, "presentation");

		this.id = id;
		this.presentation = presentation;
		// An explicit self-registration object wins; otherwise one is built from the flat flags,
		// with Boolean.TRUE.equals turning null into false. requireNonNullElse evaluates its
		// default eagerly, so the fallback object is built on every call.
		this.selfRegistrationDto = Objects
				.requireNonNullElse(selfRegistrationDto,
						new UserSelfRegistrationDto(Boolean.TRUE.equals(selfRegistrationEnabled), Boolean.TRUE.equals(needConfirmUserEmail),
								Boolean.TRUE.equals(needConfirmUserTelephone)));
		this.accountServicesSettings = Objects.requireNonNullElse(accountServicesSettings, List.of());
		// A missing password policy falls back to the mapped domain default, and the policy is off
		// unless password-policy-enabled is true.
		this.passwordPolicy = Objects.requireNonNullElse(passwordPolicy, PasswordPolicyMapper.toDto(PasswordPolicy.createDefault()));
		this.passwordPolicyEnabled = Objects.requireNonNullElse(passwordPolicyEnabled, false);
		// Left nullable, unlike the other flags, so that an absent value stays distinct from
		// false.
		this.includePersonalDataInMessages = includePersonalDataInMessages;
		this.smsGatewaysDto = Objects.requireNonNullElse(smsGatewaysDto, List.of());
		this.smtpGatewaysDto = Objects.requireNonNullElse(smtpGatewaysDto, List.of());
		// Without activations, the list is built from the flat flags, SMS first and then EMAIL.
		// For example, need-confirm-user-email true with no activations gives [SMS disabled, EMAIL
		// enabled]. If activations is [EMAIL disabled], that flag is ignored and email
		// confirmation reads false. After this line the list is never null.
		this.activationDto = Objects.requireNonNullElse(confirmationsDto,
				List.of(new ActivationDto(ActivationTypeDto.SMS, Boolean.TRUE.equals(needConfirmUserTelephone)),
						new ActivationDto(ActivationTypeDto.EMAIL, Boolean.TRUE.equals(needConfirmUserEmail))));
	}

	@JsonProperty("id")
	@Nullable
	public UUID getId()
	{
		return this.id;
	}

	@JsonProperty("presentation")
	@Nonnull
	public String getPresentation()
	{
		return this.presentation;
	}

	/**
	 * Reads from the nested object, so it reflects self-registration even when the flat flag was
	 * sent with a different value.
	 */
	@JsonProperty("self-registration-enabled")
	@Nonnull
	public boolean isSelfRegistrationEnabled()
	{
		return this.selfRegistrationDto.isEnabled();
	}

	@JsonProperty("self-registration")
	@Nonnull
	public UserSelfRegistrationDto selfRegistrationDto()
	{
		return this.selfRegistrationDto;
	}

	@JsonProperty("account-services-settings")
	@Nonnull
	public List<AccountServiceSettingsDto> getAccountServicesSettings()
	{
		return accountServicesSettings;
	}

	@JsonProperty("password-policy")
	@Nonnull
	public PasswordPolicyDto getPasswordPolicy()
	{
		return this.passwordPolicy;
	}

	@JsonProperty("password-policy-enabled")
	@Nonnull
	public boolean isPasswordPolicyEnabled()
	{
		return this.passwordPolicyEnabled;
	}

	@JsonProperty("include-personal-data-in-messages")
	@Nullable
	public Boolean includePersonalDataInMessages()
	{
		return this.includePersonalDataInMessages;
	}

	/**
	 * Returns true if any entry has type EMAIL and is enabled; duplicate entries are allowed, and
	 * an empty list gives false.
	 */
	@JsonProperty("need-confirm-user-email")
	@Nonnull
	public boolean isNeedConfirmUserEmail()
	{
		return this.activationDto.stream()
				.anyMatch(dto -> dto.getActivationTypeDto() == ActivationTypeDto.EMAIL && dto.isEnabled());
	}

	/**
	 * Applies the same rule as the email check, but to SMS entries.
	 */
	@JsonProperty("need-confirm-user-telephone")
	@Nonnull
	public boolean isNeedConfirmUserTelephone()
	{
		return this.activationDto.stream()
				.anyMatch(dto -> dto.getActivationTypeDto() == ActivationTypeDto.SMS && dto.isEnabled());
	}

	@JsonProperty("activations")
	@Nonnull
	public List<ActivationDto> getConfirmations()
	{
		return this.activationDto;
	}

	/**
	 * Never null after construction, because missing gateway lists become empty immutable lists.
	 */
	@JsonProperty("sms-gateways")
	@Nullable
	public List<SmsGatewayDto> getSmsGatewaysDto()
	{
		return this.smsGatewaysDto;
	}

	@JsonProperty("smtp-gateways")
	@Nullable
	public List<SmtpGatewayDto> getSmtpGatewaysDto()
	{
		return this.smtpGatewaysDto;
	}

}
