/*
 * Maps user lists between web DTOs and the domain UserList. A create request is first reshaped
 * into a full UserListDto and then goes through the same DTO-to-domain path as a stored list, so
 * both follow one set of rules. That path builds the capabilities object from nested mappers for
 * self-registration, password policy, activations and gateways. It then creates the list and
 * registers each account service setting on it. The reverse mapping reads those same pieces back
 * out of the domain list.
 */
package com.e1c.g5rt.usermanager.webapp.internal.mapper;

import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.AccountServiceSettingsDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.CreateUserListRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserListDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.ActivationTypeDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.v2.UserSelfRegistrationDto;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public final class UserListMapper {

    private UserListMapper() {
    }

    public static UserList toDomain(CreateUserListRequestDto createListDto, UserListId listId) {
        Preconditions.checkState(listId != null && listId.id() != null);
        // A request may carry a nested self-registration DTO or only the flat flags. When the
        // nested one is null, it is built from the enabled, email and telephone flags; for
        // example, flags true, true, false give the same settings as a nested DTO with those
        // values.
        UserSelfRegistrationDto selfRegistrationDto = Objects.requireNonNullElseGet(
                createListDto.selfRegistrationDto(),
                () -> new UserSelfRegistrationDto(createListDto.isSelfRegistrationEnabled(),
                        createListDto.isNeedConfirmUserEmail(), createListDto.isNeedConfirmUserTelephone()));
        // There are always exactly two activations, SMS then EMAIL, each enabled by its matching
        // confirmation flag. For example, needConfirmUserTelephone true and needConfirmUserEmail
        // false give [SMS on, EMAIL off].
        List<ActivationDto> activationsDtos = new ArrayList<>();
        activationsDtos.add(new ActivationDto(ActivationTypeDto.SMS, createListDto.isNeedConfirmUserTelephone()));
        activationsDtos.add(new ActivationDto(ActivationTypeDto.EMAIL, createListDto.isNeedConfirmUserEmail()));
        UserListDto dto = new UserListDto(
                listId.id(),
                createListDto.getPresentation(),
                createListDto.isSelfRegistrationEnabled(),
                createListDto.getAccountServicesSettings(),
                createListDto.getPasswordPolicy(),
                createListDto.isPasswordPolicyEnabled(),
                createListDto.includePersonalDataInMessages(),
                createListDto.isNeedConfirmUserEmail(),
                createListDto.isNeedConfirmUserTelephone(),
                createListDto.getSmsGatewaysDto(),
                createListDto.getSmtpGatewaysDto(),
                activationsDtos,
                selfRegistrationDto);
        return toDomain(dto);
    }

    public static UserList toDomain(UserListDto dto) {
        // The activation, SMS gateway and SMTP gateway lists are streamed directly, so the DTO
        // must supply non-null lists; empty lists are fine. The results are unmodifiable lists.
        UserListCapabilities capabilities = UserListCapabilities.builder()
                .withSelfRegistration(UserSelfRegistrationMapper.toDomain(dto.getSelfRegistrationDto()))
                .withPasswordPolicy(PasswordPolicyMapper.toDomain(dto.getPasswordPolicyDto()))
                .withPasswordPolicyEnabled(dto.getPasswordPolicyEnabled())
                .withActivations(
                        dto.getConfirmationsDto().stream().map(ActivationMapper::toDomain)
                                .collect(Collectors.toUnmodifiableList()))
                .withPersonalDataInMessages(dto.includePersonalDataInMessages())
                .withSmsGateways(dto.getSmsGatewaysDto().stream().map(SmsGatewayMapper::toDomain)
                        .collect(Collectors.toUnmodifiableList()))
                .withSmtpGateways(dto.getSmtpGatewaysDto().stream().map(SmtpGatewayMapper::toDomain)
                        .collect(Collectors.toUnmodifiableList()))
                .build();

        // A stored list keeps its id, and a DTO with no id gets one from UserListId.create().
        UserListId userListId = dto.getId() == null
                ? UserListId.create()
                : UserListId.of(dto.getId());

        UserList userList = UserList.create(
                userListId,
                dto.getPresentation(),
                capabilities);

        // Account services can only be added once the list exists, because they are registered on
        // the UserList instance. Entries are registered in DTO order, each with its service type,
        // create-on-auth setting, additional settings and enabled flag.
        for (AccountServiceSettingsDto settings : dto.getAccountServicesSettings()) {
            AccountServiceType accountServiceType = AccountServiceMapper.toDomain(settings.getAccountService());
            AccountServiceCapabilities accountServiceCapability = AccountServiceCapabilities.of(accountServiceType,
                    settings.createUserOnAuth(), settings.getAdditionalSettings(), settings.isEnabled());
            userList.registerAccountServiceCapability(accountServiceCapability);
        }
        return userList;
    }

    public static UserListDto toDto(UserList userList) {
        List<AccountServiceSettingsDto> accountServiceSettingsDtos = userList.accountServiceCapabilities().stream()
                .map(asc -> new AccountServiceSettingsDto(AccountServiceMapper.toDto(asc.accountServiceType()),
                        asc.createUserOnAuth(), asc.additional(), asc.isEnabled()))
                .collect(Collectors.toList());
        UserListCapabilities ulc = userList.capabilities();
        // Email and telephone confirmation are not passed as separate flags here. They travel only
        // inside the activations list built from availableActivations.
        return new UserListDto(
                userList.userListId().id(),
                userList.name(),
                UserSelfRegistrationMapper.toDto(ulc.selfRegistration()),
                accountServiceSettingsDtos,
                PasswordPolicyMapper.toDto(ulc.getPasswordPolicy()),
                ulc.isPasswordPolicyEnabled(),
                ulc.includePersonalDataInMessages(),
                ulc.smsGateways().stream()
                        .map(SmsGatewayMapper::toDto)
                        .collect(Collectors.toList()),
                ulc.smtpGateways().stream()
                        .map(SmtpGatewayMapper::toDto)
                        .collect(Collectors.toList()),
                ulc.availableActivations().stream()
                        .map(ActivationMapper::toDto)
                        .collect(Collectors.toList()));
    }
}
