/*
 * Bundles the list-wide settings as a value assembled by a Builder. `builder()` starts from
 * defaults, `builder(existing)` starts from an existing instance, the `with` methods replace
 * single values, and `build` hands the builder's fields to the private constructor. Every list the
 * object holds is unmodifiable: builder fields start as List.of() or as another instance's lists,
 * and are only reset through `copyOf`, which returns List.copyOf. The reference fields are never
 * null, since each setter rejects null and the defaults are non-null, so `equals` and `hashCode`
 * can dereference them directly.
 */
package com.e1c.g5rt.usermanager.domain.userlist;

import com.e1c.g5rt.usermanager.domain.EntityValidationException;

import java.util.List;
import java.util.Objects;

/**
 * The settings of a user list: password policy, self-registration, contact activations,
 * personal data in messages and the SMS and SMTP gateways. Immutable; changed copies are made
 * with {@link #builder(UserListCapabilities)}.
 */
public final class UserListCapabilities {

    private final PasswordPolicy passwordPolicy;
    private final boolean passwordPolicyEnabled;
    private final UserSelfRegistration selfRegistration;
    /**
     * Order is kept as given and duplicates are not removed; the same holds for both gateway
     * lists.
     */
    private final List<Activation> availableActivations;
    private final boolean personalDataInMessages;
    private final List<SmsGateway> smsGateways;
    private final List<SmtpGateway> smtpGateways;

    /**
     * Takes the builder's references as they are. No copy is needed since the lists are already
     * unmodifiable. No cross-field check is made, so, for example, a disabled password policy
     * still keeps its values.
     */
    private UserListCapabilities(Builder builder) {
        this.passwordPolicy = builder.passwordPolicy;
        this.passwordPolicyEnabled = builder.passwordPolicyEnabled;
        this.selfRegistration = builder.selfRegistration;
        this.availableActivations = builder.activations;
        this.personalDataInMessages = builder.personalDataInMessages;
        this.smsGateways = builder.smsGateways;
        this.smtpGateways = builder.smtpGateways;
    }

    /**
     * A builder holding the defaults: default password policy, disabled; self-registration
     * off; no activations; no personal data in messages; no gateways.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * A builder holding the values of the given capabilities.
     *
     * @throws EntityValidationException when the capabilities are null
     */
    public static Builder builder(UserListCapabilities capabilities) {
        if (capabilities == null) {
            throw new EntityValidationException("User list capabilities to copy must not be null");
        }
        return new Builder(capabilities);
    }

    public PasswordPolicy getPasswordPolicy() {
        return passwordPolicy;
    }

    public boolean isPasswordPolicyEnabled() {
        return passwordPolicyEnabled;
    }

    public UserSelfRegistration selfRegistration() {
        return selfRegistration;
    }

    public List<Activation> availableActivations() {
        return availableActivations;
    }

    public boolean includePersonalDataInMessages() {
        return personalDataInMessages;
    }

    public List<SmsGateway> smsGateways() {
        return smsGateways;
    }

    public List<SmtpGateway> smtpGateways() {
        return smtpGateways;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserListCapabilities)) {
            return false;
        }
        UserListCapabilities other = (UserListCapabilities) o;
        // List equality is order-sensitive: activations [SMS on, EMAIL on] and [EMAIL on, SMS on]
        // make unequal capabilities.
        return passwordPolicy.equals(other.passwordPolicy)
                && passwordPolicyEnabled == other.passwordPolicyEnabled
                && selfRegistration.equals(other.selfRegistration)
                && availableActivations.equals(other.availableActivations)
                && personalDataInMessages == other.personalDataInMessages
                && smsGateways.equals(other.smsGateways)
                && smtpGateways.equals(other.smtpGateways);
    }

    @Override
    public int hashCode() {
        return Objects.hash(passwordPolicy, passwordPolicyEnabled, selfRegistration, availableActivations,
                personalDataInMessages, smsGateways, smtpGateways);
    }

    /**
     * Collects the values of new {@link UserListCapabilities}; lists are copied when set.
     */
    public static final class Builder {

        private PasswordPolicy passwordPolicy;
        private boolean passwordPolicyEnabled;
        private UserSelfRegistration selfRegistration;
        private List<Activation> activations;
        private boolean personalDataInMessages;
        private List<SmsGateway> smsGateways;
        private List<SmtpGateway> smtpGateways;

        private Builder() {
            this.passwordPolicy = PasswordPolicy.createDefault();
            this.passwordPolicyEnabled = false;
            this.selfRegistration = UserSelfRegistration.off();
            this.activations = List.of();
            this.personalDataInMessages = false;
            this.smsGateways = List.of();
            this.smtpGateways = List.of();
        }

        /**
         * Shares the source's lists without copying. The source stays unchanged because those
         * lists are unmodifiable, and a later `with` call replaces the field rather than altering
         * the list.
         */
        private Builder(UserListCapabilities capabilities) {
            this.passwordPolicy = capabilities.passwordPolicy;
            this.passwordPolicyEnabled = capabilities.passwordPolicyEnabled;
            this.selfRegistration = capabilities.selfRegistration;
            this.activations = capabilities.availableActivations;
            this.personalDataInMessages = capabilities.personalDataInMessages;
            this.smsGateways = capabilities.smsGateways;
            this.smtpGateways = capabilities.smtpGateways;
        }

        public Builder withPasswordPolicy(PasswordPolicy passwordPolicy) {
            this.passwordPolicy = requireValue(passwordPolicy, "Password policy");
            return this;
        }

        /**
         * Only toggles enforcement; the stored policy stays as set.
         */
        public Builder withPasswordPolicyEnabled(boolean passwordPolicyEnabled) {
            this.passwordPolicyEnabled = passwordPolicyEnabled;
            return this;
        }

        public Builder withSelfRegistration(UserSelfRegistration selfRegistration) {
            this.selfRegistration = requireValue(selfRegistration, "Self-registration setting");
            return this;
        }

        public Builder withActivations(List<Activation> activations) {
            this.activations = copyOf(activations, "Activation");
            return this;
        }

        public Builder withPersonalDataInMessages(boolean personalDataInMessages) {
            this.personalDataInMessages = personalDataInMessages;
            return this;
        }

        public Builder withSmsGateways(List<SmsGateway> smsGateways) {
            this.smsGateways = copyOf(smsGateways, "SMS gateway");
            return this;
        }

        public Builder withSmtpGateways(List<SmtpGateway> smtpGateways) {
            this.smtpGateways = copyOf(smtpGateways, "SMTP gateway");
            return this;
        }

        /**
         * A builder may be reused: each `build` returns a new object. Instances built earlier keep
         * their values because the setters swap references instead of changing shared lists.
         */
        public UserListCapabilities build() {
            return new UserListCapabilities(this);
        }

        /**
         * Builds the message from the label; for example, a null policy gives "Password policy of
         * a user list must not be null".
         */
        private static <T> T requireValue(T value, String what) {
            if (value == null) {
                throw new EntityValidationException(what + " of a user list must not be null");
            }
            return value;
        }

        /**
         * Checks for null first, so both a null list and a null element surface as
         * EntityValidationException rather than the NullPointerException that List.copyOf would
         * throw.
         */
        private static <T> List<T> copyOf(List<T> values, String what) {
            if (values == null) {
                throw new EntityValidationException(what + " list of a user list must not be null");
            }
            for (T value : values) {
                if (value == null) {
                    // The whole list is printed; for example, a list [g1, null] passed to
                    // `withSmsGateways` reports "SMS gateway list of a user list contains null:
                    // [g1, null]".
                    throw new EntityValidationException(what + " list of a user list contains null: " + values);
                }
            }
            // An empty input gives an empty unmodifiable list, the same as the default.
            return List.copyOf(values);
        }
    }
}
