package com.e1c.g5rt.usermanager.domain.localaccount;

import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.EntityValidationException;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;
import com.e1c.g5rt.usermanager.domain.device.Device;
import com.e1c.g5rt.usermanager.domain.device.DeviceId;
import com.e1c.g5rt.utils.crypto.PinHash;
import com.e1c.g5rt.utils.crypto.PinHashWithSalt;
import com.e1c.g5rt.utils.crypto.Salt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A user's account kept by the user manager itself: the login, the contacts with their
 * confirmations, the password and PIN authentication and the registered devices. Mutable.
 */
public final class LocalAccount {

    /**
     * The number of wrong PINs allowed before the PIN is blocked.
     */
    static final int MAX_PIN_ATTEMPTS = 5;

    private final Login login;
    private final PasswordAuthentication passwordAuthentication;
    private final List<Device> devices;
    private boolean active;
    private Email email;
    private boolean emailConfirmed;
    private Telephone telephone;
    private boolean telephoneConfirmed;
    private PinHash pinHash;
    private Salt pinSalt;
    private int pinAttempts;

    private LocalAccount(Login login, PasswordAuthentication passwordAuthentication, List<Device> devices) {
        this.login = login;
        this.passwordAuthentication = passwordAuthentication;
        this.devices = devices;
    }

    /**
     * Creates an inactive account with the given login, no contacts, no password, no PIN and no
     * devices.
     */
    public static LocalAccount createAccount(Login login) {
        Objects.requireNonNull(login, "The login of a local account must not be null");
        LocalAccount account = new LocalAccount(login, PasswordAuthentication.create(), new ArrayList<>());
        account.pinAttempts = MAX_PIN_ATTEMPTS;
        return account;
    }

    /**
     * Returns a deep copy of the given account: changing the copy never changes the source.
     */
    public static LocalAccount copyOf(LocalAccount source) {
        Objects.requireNonNull(source, "The local account to copy must not be null");
        return copyOf(source, source.login);
    }

    /**
     * Returns a deep copy of the given account under a new login; contacts and their
     * confirmations are kept.
     */
    public static LocalAccount copyOf(LocalAccount source, Login login) {
        Objects.requireNonNull(source, "The local account to copy must not be null");
        Objects.requireNonNull(login, "The login of a local account must not be null");
        List<Device> devices = new ArrayList<>();
        source.devices.forEach(device -> devices.add(Device.copyOf(device)));
        LocalAccount copy = new LocalAccount(login,
                PasswordAuthentication.copyOf(source.passwordAuthentication), devices);
        copy.active = source.active;
        copy.email = source.email;
        copy.emailConfirmed = source.emailConfirmed;
        copy.telephone = source.telephone;
        copy.telephoneConfirmed = source.telephoneConfirmed;
        copy.pinHash = source.pinHash;
        copy.pinSalt = source.pinSalt;
        copy.pinAttempts = source.pinAttempts;
        return copy;
    }

    public Login login() {
        return login;
    }

    public boolean isActive() {
        return active;
    }

    public void activate() {
        this.active = true;
    }

    public Email email() {
        return email;
    }

    public boolean isEmailConfirmed() {
        return emailConfirmed;
    }

    /**
     * Sets the email; a changed address is no longer confirmed.
     *
     * @throws EntityValidationException when the text is not an email address
     */
    public void setEmail(String email) {
        Email parsed = Email.parse(email);
        if (!parsed.equals(this.email)) {
            this.emailConfirmed = false;
        }
        this.email = parsed;
    }

    /**
     * @throws EntityValidationException when the account has no email
     */
    public void confirmEmail() {
        if (email == null) {
            throw new EntityValidationException("The local account '" + login.toNormalizedString()
                    + "' has no email to confirm");
        }
        this.emailConfirmed = true;
    }

    public void removeEmail() {
        this.email = null;
        this.emailConfirmed = false;
    }

    public Telephone telephone() {
        return telephone;
    }

    public boolean isTelephoneConfirmed() {
        return telephoneConfirmed;
    }

    /**
     * Sets the telephone; a changed number is no longer confirmed.
     *
     * @throws EntityValidationException when the text is not a telephone number
     */
    public void setTelephone(String telephone) {
        Telephone parsed = Telephone.parse(telephone);
        if (!parsed.equals(this.telephone)) {
            this.telephoneConfirmed = false;
        }
        this.telephone = parsed;
    }

    /**
     * @throws EntityValidationException when the account has no telephone
     */
    public void confirmTelephone() {
        if (telephone == null) {
            throw new EntityValidationException("The local account '" + login.toNormalizedString()
                    + "' has no telephone to confirm");
        }
        this.telephoneConfirmed = true;
    }

    public void removeTelephone() {
        this.telephone = null;
        this.telephoneConfirmed = false;
    }

    public PasswordAuthentication passwordAuthentication() {
        return passwordAuthentication;
    }

    public boolean isPinSet() {
        return pinHash != null;
    }

    /**
     * Returns the PIN hash, or null while no PIN is set.
     */
    public PinHash pinHash() {
        return pinHash;
    }

    /**
     * Returns the salt of the PIN hash, or null while no PIN is set.
     */
    public Salt pinSalt() {
        return pinSalt;
    }

    public void setPinHashWithSalt(PinHashWithSalt hashWithSalt) {
        Objects.requireNonNull(hashWithSalt, "The PIN hash must not be null");
        this.pinHash = hashWithSalt.hash();
        this.pinSalt = hashWithSalt.salt();
    }

    public int pinAttemptRemains() {
        return pinAttempts;
    }

    /**
     * @throws EntityValidationException when the number is negative
     */
    public void setPinAttempts(int pinAttempts) {
        if (pinAttempts < 0) {
            throw new EntityValidationException(
                    "The remaining PIN attempts must not be negative, got " + pinAttempts);
        }
        this.pinAttempts = pinAttempts;
    }

    public void resetPinAttempts() {
        this.pinAttempts = MAX_PIN_ATTEMPTS;
    }

    /**
     * Returns the registered devices as an unmodifiable snapshot.
     */
    public List<Device> devices() {
        return List.copyOf(devices);
    }

    /**
     * Registers a new device with no keys and returns it, so that its keys can be registered.
     *
     * @throws EntityAlreadyExistsException when a device with that id is registered already
     */
    public Device registerDevice(DeviceId deviceId) {
        Objects.requireNonNull(deviceId, "The device id must not be null");
        if (devices.stream().anyMatch(device -> device.id().equals(deviceId))) {
            throw new EntityAlreadyExistsException("The device '" + deviceId.asString() + "' is already registered for '"
                    + login.toNormalizedString() + "'");
        }
        Device device = Device.of(deviceId);
        devices.add(device);
        return device;
    }
}
