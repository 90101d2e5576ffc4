/*
 * Describes one SMS gateway as a value. `create` checks only the id, so `url` and `applicationId`
 * may be null; `equals` and `hashCode` compare all three fields.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;

/**
 * An SMS gateway a user list sends its messages through: the service address and the
 * application id the list is known by there.
 */
public final class SmsGateway {

    private final GatewayId smsGatewayId;
    private final String url;
    private final String applicationId;

    /**
     * Private, so `create` is the only way to get an instance and its non-null id check cannot be
     * skipped.
     */
    private SmsGateway(GatewayId smsGatewayId, String url, String applicationId) {
        this.smsGatewayId = smsGatewayId;
        this.url = url;
        this.applicationId = applicationId;
    }

    /**
     * @throws EntityValidationException when the id is null
     */
    public static SmsGateway create(GatewayId smsGatewayId, String url, String applicationId) {
        if (smsGatewayId == null) {
            throw new EntityValidationException("SMS gateway id must not be null");
        }
        return new SmsGateway(smsGatewayId, url, applicationId);
    }

    public GatewayId smsGatewayId() {
        return smsGatewayId;
    }

    public String url() {
        return url;
    }

    public String applicationId() {
        return applicationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SmsGateway)) {
            return false;
        }
        SmsGateway other = (SmsGateway) o;
        // Objects.equals is used for the two strings because they may be null. Two gateways with
        // the same id but a different url are not equal, which matters where gateway lists are
        // compared element by element.
        return smsGatewayId.equals(other.smsGatewayId)
                && Objects.equals(url, other.url)
                && Objects.equals(applicationId, other.applicationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(smsGatewayId, url, applicationId);
    }
}
