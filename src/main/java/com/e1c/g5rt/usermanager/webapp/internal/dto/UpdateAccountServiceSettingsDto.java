package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Сущность для записи данных настроек внешнего сервиса аутентификации в Json.
 */
public final class UpdateAccountServiceSettingsDto
{
	/**
	 * All fields are non-null after construction, because the constructor replaces missing Json
	 * values with defaults.
	 */
	private final boolean createUserOnAuth;

	private final Map<String, String> additionalSettings;

	private final boolean enabled;

	/**
	 * Инстанцирует сущность, конструктором для создания экземпляра класса.
	 * Выполняет фабрику объекта и запись данных в свойства экземпляра.
	 *
	 * @param createUserOnAuth    Признак создания пользователя при аутентификации с помощью внешенего ресурса
	 * @param additionalSettings  Дополнительные настройки для работы с внешним ресурсом
	 * @param enabled             Признак доступности внешнего сервиса для регистрации пользователей
	 */
	@JsonCreator
	public UpdateAccountServiceSettingsDto(
		@JsonProperty("create-user-on-auth") @Nullable
		final Boolean createUserOnAuth,
		@JsonProperty("additional-settings") @Nullable
		final Map<String, String> additionalSettings,
		@JsonProperty("enabled") @Nullable
		final Boolean enabled)
	{
		// An absent "create-user-on-auth" means false, so users are created on auth only when this
		// is explicitly requested.
		this.createUserOnAuth = createUserOnAuth != null ? createUserOnAuth : false;
		// A missing map becomes an empty immutable Map.of(). A supplied map is kept by reference,
		// not copied.
		this.additionalSettings = additionalSettings != null ? additionalSettings : Map.of();
		// Unlike the other flag, an absent "enabled" defaults to true.
		this.enabled = enabled != null ? enabled : true;
	}

	/**
	 * Get create user on auth property.
	 *
	 * @return Признак создания пользователя при аутентификации с помощью внешенего ресурса
	 */
	@JsonProperty("create-user-on-auth")
	@Nonnull
	public boolean createUserOnAuth()
	{
		return createUserOnAuth;
	}

	/**
	 * Get additional settings.
	 *
	 * @return Дополнительные настройки для работы с внешним ресурсом
	 */
	@JsonProperty("additional-settings")
	@Nonnull
	public Map<String, String> getAdditionalSettings()
	{
		return additionalSettings;
	}

	/**
	 * Is enabled property.
	 *
	 * @return Признак доступности внешнего сервиса для регистрации пользователей
	 */
	@JsonProperty("enabled")
	@Nonnull
	public boolean isEnabled()
	{
		return enabled;
	}
}
