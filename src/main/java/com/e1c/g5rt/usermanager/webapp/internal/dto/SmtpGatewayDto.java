package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

import reactor.util.annotation.NonNull;

/**
 * Сущность для записи данных конфигурации SMTP-шлюза в Json.
 */
public final class SmtpGatewayDto
{
	/**
	 * Property names are package-visible so sibling code can address the same Json keys.
	 */
	static final String SMTP_GATEWAY_ID_PROP_NAME = "smtp-gateway-id";
	static final String SERVER_PROP_NAME = "server";
	static final String PORT_PROP_NAME = "port";
	static final String SENDER_ADDRESS_PROP_NAME = "sender-address";
	static final String SENDER_NAME_PROP_NAME = "sender-name";
	static final String ALLOW_START_TLS_PROP_NAME = "allow-start-tls";
	static final String USE_SSL_PROP_NAME = "use-ssl";
	static final String USER_PROP_NAME = "user";
	static final String PASSWORD_PROP_NAME = "password";

	/**
	 * Port and both flags are primitives because the constructor resolves missing values to
	 * defaults.
	 */
	private final UUID smtpGatewayId;
	private final String server;
	private final int port;
	private final String senderAddress;
	private final String senderName;
	private final boolean allowStartTls;
	private final boolean useSsl;
	private final String user;
	private final String password;

	/**
	 * Инстанцирует сущность, конструктором для создания экземпляра класса.
	 * Выполняет фабрику объекта и запись данных в свойства экземпляра.
	 *
	 * @param server          Адрес SMTP сервера
	 * @param port            Порт для подключения к серверу
	 * @param senderAddress   Email адрес для отправки
	 * @param senderName      Имя отправителя (в "From" SMTP)
	 * @param allowStartTls   Нужны ли инструкции STARTTLS
	 * @param useSsl          Нужны ли SSL механизмы
	 * @param user            Имя пользователя для аутентификации на сервере
	 * @param password        Пароль для аутентификации на сервере
	 */
	@JsonCreator
	public SmtpGatewayDto(
		@JsonProperty(SMTP_GATEWAY_ID_PROP_NAME) @Nullable
		final UUID smtpGatewayId,
		@JsonProperty(SERVER_PROP_NAME)
		final String server,
		@JsonProperty(PORT_PROP_NAME)
		final Integer port,
		@JsonProperty(SENDER_ADDRESS_PROP_NAME)
		final String senderAddress,
		@JsonProperty(SENDER_NAME_PROP_NAME) @Nullable
		final String senderName,
		@JsonProperty(ALLOW_START_TLS_PROP_NAME)
		final Boolean allowStartTls,
		@JsonProperty(USE_SSL_PROP_NAME)
		final Boolean useSsl,
		@JsonProperty(USER_PROP_NAME) @Nullable
		final String user,
		@JsonProperty(PASSWORD_PROP_NAME) @Nullable
		final String password)
	{
		// The gateway id is nullable and stored as given.
		this.smtpGatewayId = smtpGatewayId;
		this.server = server;
		// A missing or null "port" becomes 465. Any given value, such as 587, is kept as is, with
		// no range check.
		this.port = port != null ? port : 465;
		this.senderAddress = senderAddress;
		this.senderName = senderName;
		// Null means true: an absent "allow-start-tls" enables STARTTLS, and only an explicit
		// false turns it off.
		this.allowStartTls = allowStartTls == null || allowStartTls;
		// Same rule as above. An empty Json object therefore yields useSsl and allowStartTls both
		// true, with port 465.
		this.useSsl = useSsl == null || useSsl;
		// User and password are optional and kept as given. No pairing between them is enforced
		// here.
		this.user = user;
		this.password = password;
	}

	/**
	 * Gets SMTP gateway id.
	 *
	 * @return Возвращает идентификатор шлюза
	 */
	@JsonProperty(SMTP_GATEWAY_ID_PROP_NAME)
	@Nullable
	public UUID getSmtpGatewayId()
	{
		return smtpGatewayId;
	}

	/**
	 * Gets server.
	 *
	 * @return Возвращает адрес SMTP сервера для отправки писем по email
	 */
	@JsonProperty(SERVER_PROP_NAME)
	@NonNull
	public String getServer()
	{
		return server;
	}

	/**
	 * Gets port.
	 *
	 * @return Возвращает порт для подключения к серверу
	 */
	@JsonProperty(PORT_PROP_NAME)
	public int getPort()
	{
		// Always present in written Json, since the default is applied at construction.
		return port;
	}

	/**
	 * Gets sender address.
	 *
	 * @return Возвращает email адрес отправителя
	 */
	@JsonProperty(SENDER_ADDRESS_PROP_NAME)
	@NonNull
	public String getSenderAddress()
	{
		return senderAddress;
	}

	/**
	 * Gets sender name.
	 *
	 * @return Возвращает имя отправителя
	 */
	@JsonProperty(SENDER_NAME_PROP_NAME)
	@Nullable
	public String getSenderName()
	{
		return senderName;
	}

	/**
	 * Is allow start tls.
	 *
	 * @return Возвращает признак необходимости использования
	 * {@code STARTTLS} команды для защиты соединения
	 */
	@JsonProperty(ALLOW_START_TLS_PROP_NAME)
	public boolean isAllowStartTls()
	{
		return allowStartTls;
	}

	/**
	 * Is use ssl.
	 *
	 * @return Возвращает признак необходимости использования SSL соединения
	 */
	@JsonProperty(USE_SSL_PROP_NAME)
	public boolean isUseSsl()
	{
		return useSsl;
	}

	/**
	 * Gets user.
	 *
	 * @return Возвращает имя для обязательной аутентификации
	 * на SMTP сервере
	 */
	@JsonProperty(USER_PROP_NAME)
	@Nullable
	public String getUser()
	{
		return user;
	}

	/**
	 * Gets password.
	 *
	 * @return Возвращает пароль для обязательной аутентификации
	 * на SMTP сервере
	 */
	@JsonProperty(PASSWORD_PROP_NAME)
	@Nullable
	public String getPassword()
	{
		return password;
	}
}
