package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nonnull;
import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * Сущность для записи данных конфигурации SMS-шлюза в Json.
 */
public final class SmsGatewayDto
{
	/**
	 * These names are package-visible so other code in this package can refer to the same Json
	 * keys.
	 */
	static final String SMS_GATEWAY_ID_PROP_NAME = "sms-gateway-id";
	static final String URL_PROP_NAME = "url";
	static final String APPLICATION_ID_PROP_NAME = "application-id";

	private final UUID smsGatewayId;
	private final String url;
	private final String applicationId;

	/**
	 * Инстанцирует сущность, конструктором для создания экземпляра класса.
	 * Выполняет фабрику объекта и запись данных в свойства экземпляра.

	 * @param url           Адрес сервиса СМС шлюза
	 * @param applicationId Идентификатор приложения, для отправки сообщения из базы в Сервис отправки.
	 */
	@JsonCreator
	public SmsGatewayDto(
		@JsonProperty(SMS_GATEWAY_ID_PROP_NAME) @Nullable
		final UUID smsGatewayId,
		@JsonProperty(URL_PROP_NAME)
		final String url,
		@JsonProperty(APPLICATION_ID_PROP_NAME)
		final String applicationId)
	{
		// Only the id is declared nullable here. All values are stored exactly as Jackson passes
		// them, with no defaults applied.
		this.smsGatewayId = smsGatewayId;
		this.url = url;
		this.applicationId = applicationId;
	}

	/**
	 * Gets sms gateway id.
	 *
	 * @return Возвращает идентификатор шлюза.
	 */
	@JsonProperty(SMS_GATEWAY_ID_PROP_NAME)
	@Nullable
	public UUID getSmsGatewayId()
	{
		// Null when the Json had no "sms-gateway-id" property.
		return smsGatewayId;
	}

	/**
	 * Gets url.
	 *
	 * @return Возвращает адрес сервиса СМС шлюза.
	 */
	@JsonProperty(URL_PROP_NAME)
	@Nonnull
	public String getUrl()
	{
		return url;
	}

	/**
	 * Gets application id.
	 *
	 * @return Возвращает идентификатор приложения, для отправки СМС через сервис отправки.
	 */
	@JsonProperty(APPLICATION_ID_PROP_NAME)
	@Nonnull
	public String getApplicationId()
	{
		return applicationId;
	}
}
