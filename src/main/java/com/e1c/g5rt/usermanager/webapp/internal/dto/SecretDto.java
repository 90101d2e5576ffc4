package com.e1c.g5rt.usermanager.webapp.internal.dto;

import com.e1c.annotations.Nullable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Сущность для чтения/записи данных аутентификации пользователя через секрет из Json.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SecretDto
{
	/**
	 * Имя свойства секрета в Json.
	 */
	static final String SECRET_PROP_NAME = "secret";

	/**
	 * Имя свойства хэша секрета в Json.
	 */
	private static final String HASH_PROP_NAME = "hash";

	/**
	 * Имя свойства хэш-функции в Json.
	 */
	private static final String HASH_ALG_PROP_NAME = "hash_alg";

	/**
	 * Имя свойства соли хэширования секрета в Json.
	 */
	private static final String SALT_PROP_NAME = "salt";

	/**
	 * All three fields may be null. The creator stores whatever the Json holds, and absent
	 * properties arrive as null.
	 */
	@Nullable
	private final String hash;

	@Nullable
	private final String hashAlg;

	@Nullable
	private final String salt;

	/**
	 * Инстанцирует сущность, конструктором для создания экземпляра класса.
	 * Выполняет фабрику объекта и запись данных в свойства экземпляра.
	 *
	 * @param hash    Хэш секрета.
	 * @param hashAlg Хэш-функция.
	 * @param salt    Соль хэширования секрета.
	 */
	@JsonCreator
	public SecretDto(
		@JsonProperty(HASH_PROP_NAME)
		final String hash,
		@JsonProperty(HASH_ALG_PROP_NAME)
		final String hashAlg,
		@JsonProperty(SALT_PROP_NAME)
		final String salt)
	{
		// Values are kept exactly as read, with no validation. Consumers must cope with any mix of
		// missing hash, algorithm and salt.
		this.hash = hash;
		this.hashAlg = hashAlg;
		this.salt = salt;
	}

	/**
	 * Getters reuse the creator's property names, so a written instance reads back into the same
	 * fields.
	 */
	@JsonProperty(HASH_PROP_NAME)
	public String getHash()
	{
		return hash;
	}

	@JsonProperty(HASH_ALG_PROP_NAME)
	public String getHashAlg()
	{
		return hashAlg;
	}

	@JsonProperty(SALT_PROP_NAME)
	public String getSalt()
	{
		return salt;
	}
}
