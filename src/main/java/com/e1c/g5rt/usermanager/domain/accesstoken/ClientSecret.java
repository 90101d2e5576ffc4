package com.e1c.g5rt.usermanager.domain.accesstoken;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

/**
 * The plain secret of an access token. It lives only until {@link AccessToken#of(ClientId,
 * ClientSecret, String)} has hashed it and is never printed.
 */
public final class ClientSecret {

    private final String plainText;

    private ClientSecret(String plainText) {
        this.plainText = plainText;
    }

    /**
     * @throws EntityValidationException when the secret is null or empty
     */
    public static ClientSecret of(String plainText) {
        if (plainText == null || plainText.isEmpty()) {
            throw new EntityValidationException("Client secret must not be null or empty");
        }
        return new ClientSecret(plainText);
    }

    String plainText() {
        return plainText;
    }

    @Override
    public String toString() {
        return "ClientSecret[hidden]";
    }
}
