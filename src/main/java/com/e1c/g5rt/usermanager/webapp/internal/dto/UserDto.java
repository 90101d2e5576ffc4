/*
 * Carries a user's data between JSON and Java: Jackson builds it through the annotated
 * constructor, binding each kebab-case property name to one argument, and writes it back through
 * the getters under the same names. Unknown input properties are ignored. The nested user list,
 * tokens, accounts, devices, authentication settings and claims are held as their own DTO types
 * and passed through unchanged. Only presentation is validated, and user-list-id is computed from
 * the nested list on output.
 */
package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.e1c.g5rt.utils.common.G5Preconditions;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.UUID;

/**
 * Content params to create user
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class UserDto
{

	/**
	 * Only these three names are public; the rest are package-private, for use by other types in
	 * this package.
	 */
	public static final String ID_PROP_NAME = "id";
	public static final String USER_LIST_PROP_NAME = "user-list";
	public static final String USER_LIST_ID_PROP_NAME = "user-list-id";
	static final String PRESENTATION_PROP_NAME = "presentation";
	static final String LOGIN_PROP_NAME = "login";
	static final String PHONE_PROP_NAME = "phone";
	static final String PHONE_CONFIRMED_PROP_NAME = "phone-confirmed";
	static final String EMAIL_PROP_NAME = "email";
	static final String EMAIL_CONFIRMED_PROP_NAME = "email-confirmed";
	static final String IS_ACTIVE_PROP_NAME = "is-active";
	static final String ACCESS_TOKENS_PROP_NAME = "access-tokens";
	static final String ACCOUNT_PROP_NAME = "accounts";
	static final String DEVICE_PROP_NAME = "devices";
	static final String PASSWORD_AUTH_PROP_NAME = "password-auth";
	static final String PIN_CODE_AUTH_PROP_NAME = "pin-code-auth";
	static final String ESIA_ACCOUNT_PROP_NAME = "esia-account";
	static final String SECOND_FACTOR_AUTH_PROP_NAME = "second-factor-auth";
	static final String CLAIMS_PROP_NAME = "claims";

	@Nullable
	private final UUID id;
	private final String presentation;
	@Nullable
	private final UserListDto userListDto;
	@Nullable
	private final String login;
	@Nullable
	private final String phone;
	/**
	 * The confirmation flags are boxed Booleans, so an absent value stays null and is kept
	 * distinct from false.
	 */
	@Nullable
	private final Boolean phoneConfirmed;
	@Nullable
	private final String email;
	@Nullable
	private final Boolean emailConfirmed;
	/**
	 * Unlike the confirmation flags this is a primitive, so a missing "is-active" property cannot
	 * be null; with Jackson's default settings it arrives as false.
	 */
	private final boolean isActive;
	@Nullable
	private final List<AccessTokenDto> accessTokens;
	@Nullable
	private final List<AccountDto> accounts;
	@Nullable
	private final List<DeviceDto> devices;
	@Nullable
	private final PasswordAuthenticationDto passwordAuthenticationDto;
	@Nullable
	private final PinCodeAuthenticationDto pinCodeAuthenticationDto;
	@Nullable
	private final EsiaAccountDto esiaAccountDto;
	@Nullable
	private final SecondFactorAuthenticationDto secondFactorAuthenticationDto;
	@Nullable
	private final List<ClaimDto> claimsDto;

	/**
	 * Each argument is bound by its JSON property name, so argument order does not matter to the
	 * JSON layout; absent properties arrive as null, and list arguments keep the difference
	 * between null and empty as sent.
	 */
	@JsonCreator
	public UserDto(
		@JsonProperty(ID_PROP_NAME)
		final UUID id,
		@JsonProperty(USER_LIST_PROP_NAME)
		final UserListDto userListDto,
		@JsonProperty(PRESENTATION_PROP_NAME)
		final String presentation,
		@JsonProperty(LOGIN_PROP_NAME)
		final String login,
		@JsonProperty(PHONE_PROP_NAME)
		final String phone,
		@JsonProperty(PHONE_CONFIRMED_PROP_NAME)
		final Boolean phoneConfirmed,
		@JsonProperty(EMAIL_PROP_NAME)
		final String email,
		@JsonProperty(EMAIL_CONFIRMED_PROP_NAME)
		final Boolean emailConfirmed,
		@JsonProperty(IS_ACTIVE_PROP_NAME)
		final boolean isActive,
		@JsonProperty(ACCESS_TOKENS_PROP_NAME)
		final List<AccessTokenDto> accessTokens,
		@JsonProperty(ACCOUNT_PROP_NAME)
		final List<AccountDto> accounts,
		@JsonProperty(DEVICE_PROP_NAME)
		final List<DeviceDto> devices,
		@JsonProperty(PASSWORD_AUTH_PROP_NAME)
		final PasswordAuthenticationDto passwordAuthenticationDto,
		@JsonProperty(PIN_CODE_AUTH_PROP_NAME)
		final PinCodeAuthenticationDto pinCodeAuthenticationDto,
		@JsonProperty(ESIA_ACCOUNT_PROP_NAME)
		final EsiaAccountDto esiaAccountDto,
		@JsonProperty(SECOND_FACTOR_AUTH_PROP_NAME)
		final SecondFactorAuthenticationDto secondFactorAuthenticationDto,
		@JsonProperty(CLAIMS_PROP_NAME)
		final List<ClaimDto> claimsDto)
	{
		// Presentation is the only argument checked, and it is checked before any field is set;
		// every other argument, including id and the user list, may be absent.
		G5Preconditions.checkIsNotNullOrEmpty(presentation);
		this.id = id;
		this.presentation = presentation;
		this.userListDto = userListDto;
		this.login = login;
		this.phone = phone;
		this.phoneConfirmed = phoneConfirmed;
		this.email = email;
		this.emailConfirmed = emailConfirmed;
		this.isActive = isActive;
		this.accessTokens = accessTokens;
		this.accounts = accounts;
		this.devices = devices;
		this.passwordAuthenticationDto = passwordAuthenticationDto;
		this.pinCodeAuthenticationDto = pinCodeAuthenticationDto;
		this.esiaAccountDto = esiaAccountDto;
		this.secondFactorAuthenticationDto = secondFactorAuthenticationDto;
		this.claimsDto = claimsDto;
	}

	@JsonProperty(ID_PROP_NAME)
	@Nullable
	public UUID getId()
	{
		return id;
	}

	@JsonProperty(USER_LIST_PROP_NAME)
	@Nonnull
	public UserListDto getUserList()
	{
		return userListDto;
	}

	/**
	 * No constructor argument takes "user-list-id", so on input the list id can only come from the
	 * nested "user-list" object.
	 */
	@JsonProperty(USER_LIST_ID_PROP_NAME)
	@Nullable
	public UUID getUserListId()
	{
		// Derived from the nested user list rather than stored, so it is null without one.
		return userListDto == null ? null : userListDto.getId();
	}

	@JsonProperty(LOGIN_PROP_NAME)
	@Nullable
	public String getLogin()
	{
		return login;
	}

	@JsonProperty(PHONE_PROP_NAME)
	@Nullable
	public String getPhone()
	{
		return phone;
	}

	@JsonProperty(PHONE_CONFIRMED_PROP_NAME)
	@Nullable
	public Boolean getPhoneConfirmed()
	{
		return phoneConfirmed;
	}

	@JsonProperty(EMAIL_PROP_NAME)
	@Nullable
	public String getEmail()
	{
		return email;
	}

	@JsonProperty(EMAIL_CONFIRMED_PROP_NAME)
	@Nullable
	public Boolean getEmailConfirmed()
	{
		return emailConfirmed;
	}

	@JsonProperty(IS_ACTIVE_PROP_NAME)
	public boolean isActive()
	{
		return isActive;
	}

	@JsonProperty(ACCESS_TOKENS_PROP_NAME)
	@Nullable
	public List<AccessTokenDto> getAccessTokens()
	{
		return accessTokens;
	}

	@JsonProperty(ACCOUNT_PROP_NAME)
	@Nullable
	public List<AccountDto> getAccounts()
	{
		return accounts;
	}

	@JsonProperty(PRESENTATION_PROP_NAME)
	@Nonnull
	public String getPresentation()
	{
		return presentation;
	}

	@JsonProperty(DEVICE_PROP_NAME)
	@Nullable
	public List<DeviceDto> getDevices()
	{
		return devices;
	}

	/**
	 * There is no nullability annotation here, yet the field is nullable: the result is null when
	 * "password-auth" was absent from the input.
	 */
	@JsonProperty(PASSWORD_AUTH_PROP_NAME)
	public PasswordAuthenticationDto getPasswordAuthenticationDto()
	{
		return passwordAuthenticationDto;
	}

	/**
	 * Like the password getter, this returns null when "pin-code-auth" was not supplied.
	 */
	@JsonProperty(PIN_CODE_AUTH_PROP_NAME)
	public PinCodeAuthenticationDto getPinCodeAuthenticationDto()
	{
		return pinCodeAuthenticationDto;
	}

	@JsonProperty(ESIA_ACCOUNT_PROP_NAME)
	@Nullable
	public EsiaAccountDto getEsiaAccountDto()
	{
		return esiaAccountDto;
	}

	@JsonProperty(SECOND_FACTOR_AUTH_PROP_NAME)
	@Nullable
	public SecondFactorAuthenticationDto getSecondFactorAuthenticationDto()
	{
		return secondFactorAuthenticationDto;
	}

	/**
	 * Claims are returned as the list passed in, with no copy and no defaulting of null to empty.
	 */
	@JsonProperty(CLAIMS_PROP_NAME)
	@Nullable
	public List<ClaimDto> getClaimsDto()
	{
		return claimsDto;
	}
}
