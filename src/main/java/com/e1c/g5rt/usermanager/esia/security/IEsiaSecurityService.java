package com.e1c.g5rt.usermanager.esia.security;

import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;

import java.util.UUID;

/**
 * Подпись данных для ЕСИА ключом сервиса учетных записей списка пользователей.
 */
public interface IEsiaSecurityService {

    /**
     * @return отсоединенная подпись CMS (PKCS#7) данных.
     * @throws EsiaSigningOperationNotSupported в списке нет такого сервиса ЕСИА.
     * @throws EsiaCryptoException нет ключа или сертификата, или они неверны.
     */
    byte[] sign(UUID userListId, AccountServiceType accountServiceType, byte[] data)
            throws EsiaCryptoException, EsiaSigningOperationNotSupported;
}
