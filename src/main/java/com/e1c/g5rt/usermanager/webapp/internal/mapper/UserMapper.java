/*
 * Converts users between the web UserDto and the domain User, including the nested user list,
 * local account, ESIA account, linked accounts, access tokens, devices, PIN and password state,
 * second factor and claims. Going to the DTO, each nested part is delegated to its own mapper, and
 * missing parts become null or empty strings. Going to the domain, a bare User is created from its
 * presentation, and the parts are then registered or set on it one by one. The local account is
 * fully populated before it is attached.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.device.Device;
import com.e1c.g5rt.usermanager.domain.localaccount.LocalAccount;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.localaccount.PasswordAuthentication;
import com.e1c.g5rt.usermanager.domain.secondfactor.SecondFactorAuthentication;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.user.UserPresentation;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaAccountDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PasswordAuthenticationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PinCodeAuthenticationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecondFactorAuthenticationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SecretDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserDto;
import com.e1c.g5rt.utils.common.G5Strings;
import com.e1c.g5rt.utils.crypto.G5AesSivKey;
import com.e1c.g5rt.utils.crypto.HashWithSalt;
import com.e1c.g5rt.utils.crypto.PasswordHashWithSalt;
import com.e1c.g5rt.utils.crypto.PinHash;
import com.e1c.g5rt.utils.crypto.PinHashWithSalt;

import java.util.stream.Collectors;

import org.threeten.bp.Instant;

public final class UserMapper {

    private UserMapper() {
    }

    public static UserDto toDto(User user) {
        LocalAccount local = user.localAccount();
        // When the user has no local account these stay null and isActive stays false, so the DTO
        // can tell a missing local account apart from a local account with a missing field.
        String phone = null;
        String email = null;
        String login = null;
        Boolean telephoneConfirmed = null;
        Boolean emailConfirmed = null;
        boolean isActive = false;
        if (local != null) {
            // When a local account exists, a missing login, telephone or email becomes "" instead
            // of null. For example, a local account with only a login yields phone "" and email
            // "".
            login = local.login() == null ? "" : local.login().toNormalizedString();
            phone = local.telephone() == null ? "" : local.telephone().toNormalizedString();
            email = local.email() == null ? "" : local.email().toNormalizedString();
            telephoneConfirmed = local.isTelephoneConfirmed();
            emailConfirmed = local.isEmailConfirmed();
            isActive = local.isActive();
        }
        EsiaAccountDto esiaAccountDto = user.esiaAccount() == null
                ? null
                : EsiaAccountMapper.toDto(user.esiaAccount());
        // Token and account lists that are null on the user stay null in the DTO. Devices,
        // password and PIN come from the local account, and PIN data is included only when a PIN
        // is set.
        return new UserDto(
                user.userId().id(),
                UserListMapper.toDto(user.userList()),
                user.presentation(),
                login,
                phone,
                telephoneConfirmed,
                email,
                emailConfirmed,
                isActive,
                user.accessTokens() != null
                        ? user.accessTokens().stream()
                                .map(AccessTokenMapper::toDto)
                                .collect(Collectors.toList())
                        : null,
                user.accounts() != null
                        ? user.accounts().stream()
                                .map(AccountMapper::toDto)
                                .collect(Collectors.toList())
                        : null,
                local != null
                        ? local.devices().stream()
                                .map(DeviceMapper::toDto)
                                .collect(Collectors.toList())
                        : null,
                local != null ? PasswordAuthenticationMapper.toDto(local.passwordAuthentication())
                        : null,
                local != null && local.isPinSet()
                        ? PinCodeAuthenticationMapper.toDto(local.pinHash(), local.pinSalt(), local.pinAttemptRemains())
                        : null,
                esiaAccountDto,
                SecondFactorAuthenticationMapper.toDto(user.secondFactorAuthentication()),
                ClaimsMapper.toDto(user.claims()));
    }

    /**
     * Rebuilds the user's list from the list DTO embedded in the user DTO. To attach a list that
     * is already loaded, use the two-argument overload.
     */
    public static User toDomain(UserDto dto) {
        UserList userList = UserListMapper.toDomain(dto.getUserList());
        return toDomain(dto, userList);
    }

    public static User toDomain(UserDto dto, UserList userList) {
        // A null id means a new user, which gets UserId.create(); otherwise the stored id is kept.
        UserId id = dto.getId() == null ? UserId.create() : UserId.of(dto.getId());
        // The presentation key comes from G5AesSivKey.generate() on every call and is never read
        // from the DTO.
        UserPresentation userPresentation = UserPresentation.create(id,
                userList, dto.getPresentation(),
                ClaimsMapper.toDomain(dto.getClaimsDto()), G5AesSivKey.generate());
        User user = User.create(userPresentation);
        if (dto.getEsiaAccountDto() != null) {
            user.registerEsiaAccount(EsiaAccountMapper.toDomain(dto.getEsiaAccountDto()));
        }
        // A local account is built only when the login is non-empty. Since toDto writes "" for a
        // missing login, such a user comes back without a local account, and its email, phone,
        // devices, PIN and password data are dropped with it.
        if (G5Strings.isNotNullOrEmpty(dto.getLogin())) {
            LocalAccount account = LocalAccount.createAccount(Login.parse(dto.getLogin()));
            if (G5Strings.isNotNullOrEmpty(dto.getEmail())) {
                account.setEmail(dto.getEmail());
            }
            if (G5Strings.isNotNullOrEmpty(dto.getPhone())) {
                account.setTelephone(dto.getPhone());
            }
            // The confirmation flags are Boolean and may be null. Boolean.TRUE.equals treats null
            // like false, so a confirmation is applied only for an explicit true.
            if (Boolean.TRUE.equals(dto.getEmailConfirmed())) {
                account.confirmEmail();
            }
            if (Boolean.TRUE.equals(dto.getPhoneConfirmed())) {
                account.confirmTelephone();
            }
            if (dto.isActive()) {
                account.activate();
            }
            if (dto.getDevices() != null) {
                // The mapped device only supplies data. The account registers its own device under
                // the same id, and each registration type's public key is copied onto that
                // account-owned device.
                dto.getDevices().forEach(deviceDto -> {
                    Device device = DeviceMapper.toDomain(deviceDto);
                    Device accDevice = account.registerDevice(device.id());
                    device.registrationTypes().forEach(publicKeyType -> accDevice.register(publicKeyType,
                            device.getPublicKeyFor(publicKeyType)));
                });
            }
            PinCodeAuthenticationDto pinCodeAuthenticationDto = dto.getPinCodeAuthenticationDto();
            if (pinCodeAuthenticationDto != null) {
                SecretDto secretDto = pinCodeAuthenticationDto.getSecretDto();
                // The PIN hash is rebuilt from the secret's hash string and algorithm and paired
                // with its salt. The remaining attempts are set after the hash.
                HashWithSalt hashWithSalt = SecretMapper.toDomain(secretDto);
                account.setPinHashWithSalt(
                        PinHashWithSalt.create(PinHash.fromString(hashWithSalt.hash().toString(),
                                hashWithSalt.hash().getAlgorithm()), hashWithSalt.salt()));
                account.setPinAttempts(pinCodeAuthenticationDto.getAttemptsRemain());
            }
            PasswordAuthenticationDto passwordAuthenticationDto = dto.getPasswordAuthenticationDto();
            if (passwordAuthenticationDto != null) {
                // The account's existing password authentication object is changed in place rather
                // than replaced.
                PasswordAuthentication passwordAuthentication = account.passwordAuthentication();
                passwordAuthentication.setChangeRequired(passwordAuthenticationDto.isChangeRequired());
                passwordAuthentication.setPasswordAttempts(passwordAuthenticationDto.getAttemptsRemain());
                Long lockInstant = passwordAuthenticationDto.getLockInstant();
                // The lock instant is stored as epoch milliseconds; for example, 60000 becomes an
                // Instant one minute after the epoch.
                if (lockInstant != null) {
                    passwordAuthentication.setLockInstant(Instant.ofEpochMilli(lockInstant));
                }
                SecretDto secretDto = passwordAuthenticationDto.getSecretDto();
                // Without a secret, the account's password hash is left unchanged.
                if (secretDto != null) {
                    HashWithSalt hashWithSalt = SecretMapper.toDomain(secretDto);
                    passwordAuthentication.setPasswordHashWithSalt(
                            PasswordHashWithSalt.create(hashWithSalt.hash(), hashWithSalt.salt()));
                }
            }
            user.registerLocalAccount(account);
        }
        // Linked accounts and access tokens are optional. A null list registers nothing, and
        // entries are otherwise registered in list order.
        if (dto.getAccounts() != null) {
            dto.getAccounts().forEach(accDto -> {
                user.registerAccount(AccountMapper.toDomain(accDto));
            });
        }
        if (dto.getAccessTokens() != null) {
            dto.getAccessTokens().forEach(tokenDto -> {
                user.registerAccessToken(AccessTokenMapper.toDomain(tokenDto));
            });
        }
        SecondFactorAuthenticationDto secondFactorAuthenticationDto = dto.getSecondFactorAuthenticationDto();
        if (secondFactorAuthenticationDto != null) {
            // The user's existing second-factor object is updated in place with the use-always
            // flag and the mapped priority list.
            SecondFactorAuthentication auth = user.secondFactorAuthentication();
            auth.setUseAlways(secondFactorAuthenticationDto.getUseAlways());
            auth.setPriorityList(SecondFactorMapper.toDomain(secondFactorAuthenticationDto.getPriorityList()));
        }

        return user;
    }
}
