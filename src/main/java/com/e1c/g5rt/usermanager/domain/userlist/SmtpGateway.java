/*
 * Describes one SMTP gateway as a value built only through `create`, which rejects a null id and
 * stores every other field unchecked. `equals` and `hashCode` cover all nine fields, so gateways
 * that differ only in credentials or transport flags are unequal.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;

/**
 * An SMTP server a user list sends its email through, with the sender shown to users and the
 * credentials and transport security used to reach the server.
 */
public final class SmtpGateway {

    private final GatewayId smtpGatewayId;
    private final String server;
    /**
     * Any int is accepted; no range check is made.
     */
    private final int port;
    private final String senderAddress;
    private final String senderName;
    /**
     * Independent of `useSsl`: both, one or neither may be true, as passed.
     */
    private final boolean allowStartTls;
    private final boolean useSsl;
    /**
     * `user` and `password` may be null; they are compared with Objects.equals like the other
     * string fields.
     */
    private final String user;
    private final String password;

    /**
     * Private, so the null check in `create` is always applied.
     */
    private SmtpGateway(GatewayId smtpGatewayId, String server, int port, String senderAddress,
            String senderName, boolean allowStartTls, boolean useSsl, String user, String password) {
        this.smtpGatewayId = smtpGatewayId;
        this.server = server;
        this.port = port;
        this.senderAddress = senderAddress;
        this.senderName = senderName;
        this.allowStartTls = allowStartTls;
        this.useSsl = useSsl;
        this.user = user;
        this.password = password;
    }

    /**
     * @throws EntityValidationException when the id is null
     */
    public static SmtpGateway create(GatewayId smtpGatewayId, String server, int port, String senderAddress,
            String senderName, boolean allowStartTls, boolean useSsl, String user, String password) {
        if (smtpGatewayId == null) {
            throw new EntityValidationException("SMTP gateway id must not be null");
        }
        return new SmtpGateway(smtpGatewayId, server, port, senderAddress, senderName, allowStartTls, useSsl,
                user, password);
    }

    public GatewayId smtpGatewayId() {
        return smtpGatewayId;
    }

    public String server() {
        return server;
    }

    public int port() {
        return port;
    }

    public String senderAddress() {
        return senderAddress;
    }

    public String senderName() {
        return senderName;
    }

    public boolean allowStartTls() {
        return allowStartTls;
    }

    public boolean useSsl() {
        return useSsl;
    }

    public String user() {
        return user;
    }

    public String password() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmtpGateway)) {
            return false;
        }
        SmtpGateway other = (SmtpGateway) o;
        // `smtpGatewayId.equals` is called directly because `create` guarantees a non-null id. The
        // nullable strings go through Objects.equals and the primitives through ==.
        return smtpGatewayId.equals(other.smtpGatewayId)
                && Objects.equals(server, other.server)
                && port == other.port
                && Objects.equals(senderAddress, other.senderAddress)
                && Objects.equals(senderName, other.senderName)
                && allowStartTls == other.allowStartTls
                && useSsl == other.useSsl
                && Objects.equals(user, other.user)
                && Objects.equals(password, other.password);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that `equals` compares, so equal gateways share a hash code.
        return Objects.hash(smtpGatewayId, server, port, senderAddress, senderName, allowStartTls, useSsl, user,
                password);
    }
}
