package com.e1c.g5rt.usermanager.espi.auth;

import java.util.Optional;

/**
 * Имя домена аутентификации (записи конфигурации JAAS), которым проверяются запросы к API.
 */
public interface IUserManagerAuthDomainProvider {

    Optional<String> getAuthDomainName();
}
