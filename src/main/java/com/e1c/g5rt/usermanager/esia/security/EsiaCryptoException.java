package com.e1c.g5rt.usermanager.esia.security;

/**
 * Ключ или сертификат подписи ЕСИА отсутствует или неверен.
 */
public class EsiaCryptoException extends Exception {

    private static final long serialVersionUID = 1L;

    public EsiaCryptoException(String message) {
        super(message);
    }

    public EsiaCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
