package com.e1c.g5rt.usermanager.domain.accountservice;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.Objects;

/**
 * An account service: its kind and, when a list may hold several of that kind, the id that
 * tells them apart.
 */
public final class AccountServiceType {

    private final ServiceType serviceType;
    private final String serviceId;

    private AccountServiceType(ServiceType serviceType, String serviceId) {
        this.serviceType = serviceType;
        this.serviceId = serviceId;
    }

    /**
     * @param serviceType kind of the service
     * @param serviceId   id of the service among those of its kind, may be null
     * @throws EntityValidationException when the kind is null
     */
    public static AccountServiceType of(ServiceType serviceType, String serviceId) {
        if (serviceType == null) {
            throw new EntityValidationException("Service type of an account service must not be null");
        }
        return new AccountServiceType(serviceType, serviceId);
    }

    public ServiceType serviceType() {
        return serviceType;
    }

    public String serviceId() {
        return serviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountServiceType)) {
            return false;
        }
        AccountServiceType other = (AccountServiceType) o;
        return serviceType == other.serviceType && Objects.equals(serviceId, other.serviceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(serviceType, serviceId);
    }

    @Override
    public String toString() {
        return serviceId == null ? serviceType.name() : serviceType.name() + ":" + serviceId;
    }
}
