package com.e1c.g5rt.usermanager.esia.security;

/**
 * Подпись для ЕСИА этим сервисом списка пользователей не поддерживается.
 */
public class EsiaSigningOperationNotSupported extends Exception {

    private static final long serialVersionUID = 1L;

    public EsiaSigningOperationNotSupported(String message) {
        super(message);
    }
}
