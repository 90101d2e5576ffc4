package com.e1c.g5rt.usermanager.domain.accesstoken;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.utils.crypto.Hash;
import com.e1c.g5rt.utils.crypto.HashingAlgorithm;
import com.e1c.g5rt.utils.crypto.PasswordHash;
import com.e1c.g5rt.utils.crypto.Salt;

/**
 * An access token of a user: the client id, a description, and the salted hash of the client
 * secret. The plain secret is never kept.
 */
public final class AccessToken {

    private final ClientId clientId;
    private final Hash clientSecretHash;
    private final Salt clientSecretSalt;
    private final String description;

    private AccessToken(ClientId clientId, Hash clientSecretHash, Salt clientSecretSalt, String description) {
        this.clientId = clientId;
        this.clientSecretHash = clientSecretHash;
        this.clientSecretSalt = clientSecretSalt;
        this.description = description;
    }

    /**
     * A new token whose secret is hashed with SHA-256 and a freshly generated salt.
     *
     * @param description free text, may be null
     * @throws EntityValidationException when the client id or the secret is null
     */
    public static AccessToken of(ClientId clientId, ClientSecret clientSecret, String description) {
        requireClientId(clientId);
        if (clientSecret == null) {
            throw new EntityValidationException("Client secret of access token " + clientId + " must not be null");
        }
        Salt salt = Salt.generate();
        Hash hash = HashingAlgorithm.SHA_256.hash(clientSecret.plainText(), salt);
        return new AccessToken(clientId, hash, salt, description);
    }

    /**
     * A token restored from its stored secret hash and salt.
     *
     * @param description free text, may be null
     * @throws EntityValidationException when the client id, the hash or the salt is null
     */
    public static AccessToken of(ClientId clientId, PasswordHash clientSecretHash, Salt clientSecretSalt,
            String description) {
        requireClientId(clientId);
        if (clientSecretHash == null || clientSecretSalt == null) {
            throw new EntityValidationException("Secret hash and salt of access token " + clientId
                    + " must not be null");
        }
        return new AccessToken(clientId, clientSecretHash, clientSecretSalt, description);
    }

    public ClientId clientId() {
        return clientId;
    }

    public String description() {
        return description;
    }

    /**
     * The encoded hash of the client secret.
     */
    public String clientSecretHash() {
        return clientSecretHash.toString();
    }

    /**
     * The name of the algorithm the client secret was hashed with.
     */
    public String clientSecretHashAlg() {
        return clientSecretHash.getAlgorithm().name();
    }

    /**
     * The encoded salt the client secret was hashed with.
     */
    public String clientSecretSalt() {
        return clientSecretSalt.toString();
    }

    private static void requireClientId(ClientId clientId) {
        if (clientId == null) {
            throw new EntityValidationException("Client id of an access token must not be null");
        }
    }
}
