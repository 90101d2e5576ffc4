/*
 * Serves the REST endpoints under /user-manager/api/v1/user-lists/{listId}/settings, which read
 * and change one user list's capabilities: password policy, personal data in messages,
 * self-registration, email and telephone confirmation, and SMS and SMTP gateways. Every handler
 * wraps its blocking work in Mono.fromCallable or Mono.fromRunnable and moves it onto the injected
 * scheduler with subscribeOn, so nothing runs until the framework subscribes. Reads load the list
 * through getUserListOrThrowNotFound and map domain capabilities to DTOs. Most writes go through
 * the private update helper, which loads the list, applies a UnaryOperator that returns a copy
 * with rebuilt capabilities, and passes that copy to the management service. Some endpoints
 * translate service exceptions into HTTP status exceptions with onErrorMap.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListManagementService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListNotFoundException;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.userlist.Activation;
import com.e1c.g5rt.usermanager.domain.userlist.ActivationType;
import com.e1c.g5rt.usermanager.domain.userlist.SmsGateway;
import com.e1c.g5rt.usermanager.domain.userlist.SmtpGateway;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.domain.userlist.UserSelfRegistration;
import com.e1c.g5rt.usermanager.webapp.internal.dto.IncludePersonalDataInMessagesDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.PasswordPolicyDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SmsGatewayDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.SmtpGatewayDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.PasswordPolicyMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.SmsGatewayMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.SmtpGatewayMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Controller for user-lists setting resources.
 */
@Controller("UserManager.UserListsSettingsController")
final class UserListsSettingsController {
    /**
     * Read side: each handler uses it, through getUserListOrThrowNotFound, to load the list it
     * works on.
     */
    private final IUserListLocatorService userListLocatorService;
    /**
     * Write side: it receives the whole modified list. Every write handler calls it once, after
     * building a new capabilities object.
     */
    private final IUserListManagementService userListManagementService;
    /**
     * Scheduler that every lookup and update is subscribed on, so the service calls run on its
     * threads rather than on the thread that subscribes.
     */
    private final Scheduler scheduler;

    /**
     * Spring injects the three collaborators. The class keeps no other state, so one instance can
     * serve concurrent requests.
     */
    @Autowired
    UserListsSettingsController(
            IUserListLocatorService userListLocatorService,
            IUserListManagementService userListManagementService,
            Scheduler scheduler
    ) {
        this.userListLocatorService = userListLocatorService;
        this.userListManagementService = userListManagementService;
        this.scheduler = scheduler;
    }

    /**
     * Returns the list's password policy as a DTO. A missing list reaches the client as the
     * NotFoundStatusException error signal thrown by the lookup.
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/passwords",
            method = RequestMethod.GET
    )
    public @ResponseBody Mono<PasswordPolicyDto> getPasswordPolicy(@PathVariable("listId") UUID userListId) {
        // fromCallable delays the lookup until subscription. Anything the callable throws becomes
        // an error signal instead of escaping this method.
        return Mono.fromCallable(() -> {
            final UserList userList = getUserListOrThrowNotFound(userListId);

            return PasswordPolicyMapper.toDto(userList.capabilities().getPasswordPolicy());
        })
                .subscribeOn(scheduler);
    }

    /**
     * Reports whether the list's messages may carry personal data. The boolean from the
     * capabilities is wrapped in its DTO.
     */
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/include-personal-data-in-messages",
        method = RequestMethod.GET
    )
    public @ResponseBody Mono<IncludePersonalDataInMessagesDto> includePersonalDataInMessages(
        @PathVariable("listId") UUID userListId
    ) {
        return Mono.fromCallable(() -> {
            final UserList userList = getUserListOrThrowNotFound(userListId);
            return new IncludePersonalDataInMessagesDto(userList.capabilities().includePersonalDataInMessages());
        })
        .subscribeOn(scheduler);
    }

    /**
     * Replaces the password policy with the mapped request body and answers 204. A
     * UserListValidationException raised during the update is turned into
     * BadRequestStatusException, carrying the exception's localized message.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/passwords",
            method = RequestMethod.PUT,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    public Mono<Void> updatePasswordPolicy(
            @PathVariable("listId") UUID userListId,
            @RequestBody PasswordPolicyDto requestDto
    ) {
        return update(userListId, userList -> {
            // Seeding the builder with the current capabilities means only the password policy
            // changes; every other setting is carried over as is.
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withPasswordPolicy(PasswordPolicyMapper.toDomain(requestDto))
                    .build();

            return userList.withCapabilities(capabilities);
        })
                .onErrorMap(UserListValidationException.class,
                        e -> new BadRequestStatusException(e::getLocalizedMessage));
    }

    /**
     * Sets only the password policy's enabled flag to true. The policy values themselves come from
     * the existing capabilities unchanged.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/passwords/enable",
            method = RequestMethod.POST
    )
    public Mono<Void> enablePasswordPolicy(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withPasswordPolicyEnabled(true)
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Counterpart of enablePasswordPolicy that sets the flag to false. The stored policy values
     * are kept.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/passwords/disable",
            method = RequestMethod.POST
    )
    public Mono<Void> disablePasswordPolicy(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withPasswordPolicyEnabled(false)
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Turns on personal data in messages through the shared update path and answers 204.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/include-personal-data-in-messages/enable",
        method = RequestMethod.POST
    )
    public Mono<Void> enablePersonalDataInMessages(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                                                                          .withPersonalDataInMessages(true)
                                                                          .build();
            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Turns off personal data in messages. Every other capability is copied from the current list.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/include-personal-data-in-messages/disable",
        method = RequestMethod.POST
    )
    public Mono<Void> disablePersonalDataInMessages(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                                                                          .withPersonalDataInMessages(false)
                                                                          .build();
            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Turns self-registration on while carrying over the current email-required and
     * telephone-required flags. For example, with email required true and telephone required
     * false, the new value is UserSelfRegistration.on(true, false), so a disable-then-enable cycle
     * keeps the flags only if off() preserves them.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/self-registration/enable",
            method = RequestMethod.POST
    )
    public Mono<Void> enableSelfRegistration(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities oldCapabilities = userList.capabilities();
            final UserListCapabilities capabilities = UserListCapabilities.builder(oldCapabilities)
                    .withSelfRegistration(UserSelfRegistration.on(
                            oldCapabilities.selfRegistration().isEmailRequired(),
                            oldCapabilities.selfRegistration().isTelephoneRequired()))
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Replaces the self-registration setting with UserSelfRegistration.off(). That call receives
     * none of the current required flags, unlike the enable path.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/self-registration/disable",
            method = RequestMethod.POST
    )
    public Mono<Void> disableSelfRegistration(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withSelfRegistration(UserSelfRegistration.off())
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Rebuilds the activation list in its original order and replaces any EMAIL entry with
     * Activation.on(EMAIL). For example, [EMAIL off, SMS on] becomes [EMAIL on, SMS on]. If the
     * list has no EMAIL entry, nothing is added, and the unchanged list is still saved with a 204.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/user-email-confirmation/enable",
            method = RequestMethod.POST
    )
    public Mono<Void> enableUserEmailConfirmation(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            // Builds a fresh list so the activation collection of the loaded capabilities is never
            // modified in place.
            final List<Activation> list = new ArrayList<>();

            for (final Activation activation : userList.capabilities().availableActivations()) {
                if (activation.getActivationType() == ActivationType.EMAIL) {
                    list.add(Activation.on(ActivationType.EMAIL));
                } else {
                    list.add(activation);
                }
            }

            // The rebuilt list is wrapped as unmodifiable before it goes into the new
            // capabilities.
            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withActivations(Collections.unmodifiableList(list))
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Mirrors enableUserEmailConfirmation but writes Activation.off(EMAIL). Other activation types
     * keep their current state and position.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/user-email-confirmation/disable",
            method = RequestMethod.POST
    )
    public Mono<Void> disableUserEmailConfirmation(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final List<Activation> list = new ArrayList<>();

            for (final Activation activation : userList.capabilities().availableActivations()) {
                if (activation.getActivationType() == ActivationType.EMAIL) {
                    list.add(Activation.off(ActivationType.EMAIL));
                } else {
                    list.add(activation);
                }
            }

            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withActivations(Collections.unmodifiableList(list))
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Same rebuild as the email variant, keyed on ActivationType.SMS. For example, [EMAIL on, SMS
     * off] becomes [EMAIL on, SMS on].
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/user-telephone-confirmation/enable",
            method = RequestMethod.POST
    )
    public Mono<Void> enableUserTelephoneConfirmation(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final List<Activation> list = new ArrayList<>();

            for (final Activation activation : userList.capabilities().availableActivations()) {
                if (activation.getActivationType() == ActivationType.SMS) {
                    list.add(Activation.on(ActivationType.SMS));
                } else {
                    list.add(activation);
                }
            }

            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withActivations(Collections.unmodifiableList(list))
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Switches any SMS activation to off and leaves every other activation untouched. With no SMS
     * entry, the saved list is unchanged.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/user-telephone-confirmation/disable",
            method = RequestMethod.POST
    )
    public Mono<Void> disableUserTelephoneConfirmation(@PathVariable("listId") UUID userListId) {
        return update(userListId, userList -> {
            final List<Activation> list = new ArrayList<>();

            for (final Activation activation : userList.capabilities().availableActivations()) {
                if (activation.getActivationType() == ActivationType.SMS) {
                    list.add(Activation.off(ActivationType.SMS));
                } else {
                    list.add(activation);
                }
            }

            final UserListCapabilities capabilities = UserListCapabilities.builder(userList.capabilities())
                    .withActivations(Collections.unmodifiableList(list))
                    .build();

            return userList.withCapabilities(capabilities);
        });
    }

    /**
     * Lists the SMS gateways as DTOs in the order the capabilities hold them. An empty gateway
     * list gives an empty JSON array.
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/sms-gateways",
            method = RequestMethod.GET
    )
    public @ResponseBody Mono<List<SmsGatewayDto>> getSmsGateways(
            @PathVariable("listId") UUID userListId
    ) {
        // Only the capabilities are fetched inside the callable. The following map runs on
        // whichever scheduler thread emits them.
        return Mono.fromCallable(() -> getUserListOrThrowNotFound(userListId).capabilities())
                .subscribeOn(scheduler)
                .map(c -> c.smsGateways()
                        .stream()
                        .map(SmsGatewayMapper::toDto)
                        .collect(Collectors.toList()));
    }

    /**
     * SMTP counterpart of getSmsGateways: it loads the capabilities on the scheduler and maps each
     * gateway through SmtpGatewayMapper.
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/smtp-gateways",
            method = RequestMethod.GET
    )
    public @ResponseBody Mono<List<SmtpGatewayDto>> getSmtpGateways(
            @PathVariable("listId") UUID userListId
    ) {
        return Mono.fromCallable(() -> getUserListOrThrowNotFound(userListId).capabilities())
                .subscribeOn(scheduler)
                .map(c -> c.smtpGateways()
                        .stream()
                        .map(SmtpGatewayMapper::toDto)
                        .collect(Collectors.toList()));
    }

    /**
     * Appends one SMS gateway, saves the list, and returns the DTO of the gateway it appended. A
     * UserListNotFoundException is mapped to NotFoundStatusException with the original kept as its
     * cause.
     */
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/sms-gateways",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    public @ResponseBody Mono<SmsGatewayDto> addSmsGateway(
            @PathVariable("listId") UUID userListId,
            @RequestBody SmsGatewayDto smsGateway
    ) {
        return Mono.fromCallable(() -> {
            final UserList userList = getUserListOrThrowNotFound(userListId);
            final UserListCapabilities capabilities = userList.capabilities();
            // Copying into an ArrayList lets add succeed whether or not the capability list is
            // modifiable, and it leaves the loaded capabilities unchanged.
            final List<SmsGateway> smsGateways = new ArrayList<>(capabilities.smsGateways());
            SmsGateway domainSmsGateway = SmsGatewayMapper.toDomain(smsGateway);
            smsGateways.add(domainSmsGateway);

            final UserListCapabilities userListCapabilities =
                    UserListCapabilities.builder(userList.capabilities()).withSmsGateways(smsGateways).build();
            final UserList updatedUserList = userList.withCapabilities(userListCapabilities);
            // The save happens before the DTO is returned. If update throws, the Mono errors and
            // no gateway body is sent.
            userListManagementService.update(updatedUserList);

            return SmsGatewayMapper.toDto(domainSmsGateway);
        })
                .subscribeOn(scheduler)
                .onErrorMap(UserListNotFoundException.class,
                        e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * Appends one SMTP gateway and returns its DTO. Both exception types are translated:
     * validation failures become 400 and a missing list becomes 404.
     */
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/smtp-gateways",
        method = RequestMethod.POST,
        consumes = MediaType.APPLICATION_JSON_VALUE
    )
    public @ResponseBody Mono<SmtpGatewayDto> addSmtpGateway(
        @PathVariable("listId") UUID userListId,
        @RequestBody SmtpGatewayDto smtpGateway
    ) {
        return Mono.fromCallable(() -> {
            final UserList userList = getUserListOrThrowNotFound(userListId);
            final UserListCapabilities capabilities = userList.capabilities();
            final List<SmtpGateway> smtpGateways = new ArrayList<>(capabilities.smtpGateways());
            final SmtpGateway domainSmtpGateway = SmtpGatewayMapper.toDomain(smtpGateway);
            smtpGateways.add(domainSmtpGateway);

            // The builder starts from the loaded capabilities, so only the SMTP gateway list
            // differs in the saved copy.
            final UserListCapabilities updated = UserListCapabilities.builder(capabilities)
                    .withSmtpGateways(smtpGateways)
                    .build();

            final UserList updatedUserList = userList.withCapabilities(updated);
            userListManagementService.update(updatedUserList);
            return SmtpGatewayMapper.toDto(domainSmtpGateway);
        })
        .subscribeOn(scheduler)
        .onErrorMap(UserListValidationException.class, e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListNotFoundException.class, e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * Replaces the first SMS gateway whose id matches the path id with the mapped body, keeping
     * its position in the list. If no gateway matches, the list is saved unchanged and the
     * response is still 204. A missing list is mapped to 404.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
            path = "/user-manager/api/v1/user-lists/{listId}/settings/sms-gateways/{smsGatewayId}",
            method = RequestMethod.PUT,
            consumes = MediaType.APPLICATION_JSON_VALUE
    )
    public Mono<Void> putSmsGateway(
            @PathVariable("listId") UUID userListId,
            @PathVariable("smsGatewayId") UUID smsGatewayId,
            @RequestBody SmsGatewayDto smsGateway
    ) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = userList.capabilities();
            final List<SmsGateway> smsGateways = new ArrayList<>(capabilities.smsGateways());

            // An index loop is used because set needs the position of the match.
            for (int i = 0; i < smsGateways.size(); i++) {
                if (smsGatewayId.equals(smsGateways.get(i).smsGatewayId().id())) {
                    // The replacement is built entirely from the request body. This code does not
                    // apply the path id to it.
                    smsGateways.set(i, SmsGatewayMapper.toDomain(smsGateway));

                    break; // Stop iterating because smsGateways are unique by smsGatewayId
                }
            }

            final UserListCapabilities updated = UserListCapabilities.builder(userList.capabilities())
                    .withSmsGateways(smsGateways)
                    .build();

            return userList.withCapabilities(updated);
        })
                .onErrorMap(UserListNotFoundException.class,
                        e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * SMTP counterpart of putSmsGateway: it replaces the first gateway whose id matches, in place.
     * Validation failures become 400 and a missing list becomes 404.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/smtp-gateways/{smtpGatewayId}",
        method = RequestMethod.PUT,
        consumes = MediaType.APPLICATION_JSON_VALUE
    )
    public Mono<Void> putSmtpGateway(
        @PathVariable("listId") UUID userListId,
        @PathVariable("smtpGatewayId") UUID smtpGatewayId,
        @RequestBody SmtpGatewayDto smtpGateway
    ) {
        // As with the SMS variant, an unknown gateway id leaves the list as it was, and the
        // unchanged list is still passed to the service.
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = userList.capabilities();
            final List<SmtpGateway> smtpGateways = new ArrayList<>(capabilities.smtpGateways());

            for (int i = 0; i < smtpGateways.size(); i++) {
                if (smtpGatewayId.equals(smtpGateways.get(i).smtpGatewayId().id())) {
                    smtpGateways.set(i, SmtpGatewayMapper.toDomain(smtpGateway));

                    break; // Stop iterating because smtpGateways are unique by smtpGatewayId
                }
            }

            final UserListCapabilities updated = UserListCapabilities.builder(capabilities)
                    .withSmtpGateways(smtpGateways)
                    .build();

            return userList.withCapabilities(updated);
        })
        .onErrorMap(UserListValidationException.class,
            e -> new BadRequestStatusException(e::getLocalizedMessage, e))
        .onErrorMap(UserListNotFoundException.class,
            e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * Removes the first SMS gateway whose id matches the path id. Deleting an id that is not
     * present is a no-op that still saves and answers 204.
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/sms-gateways/{smsGatewayId}",
        method = RequestMethod.DELETE
    )
    public Mono<Void> deleteSmsGateway(
        @PathVariable("listId") UUID userListId,
        @PathVariable("smsGatewayId") UUID smsGatewayId
    ) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = userList.capabilities();
            final List<SmsGateway> smsGateways = new ArrayList<>(capabilities.smsGateways());

            for (int i = 0; i < smsGateways.size(); i++) {
                if (smsGatewayId.equals(smsGateways.get(i).smsGatewayId().id())) {
                    // remove(int) shifts the later elements left. Breaking right after it means
                    // the loop never has to adjust i for the element that moved into this slot.
                    smsGateways.remove(i);

                    break; // Stop iterating because smsGateways are unique by smsGatewayId
                }
            }

            final UserListCapabilities updated = UserListCapabilities.builder(userList.capabilities())
                    .withSmsGateways(smsGateways)
                    .build();

            return userList.withCapabilities(updated);
        })
        .onErrorMap(UserListNotFoundException.class,
            e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * Removes the SMTP gateway with the given id. For example, with gateways [A, B, C] and id B,
     * the saved list becomes [A, C], and an unknown id leaves [A, B, C].
     */
    @ResponseStatus(HttpStatus.NO_CONTENT)
    @RequestMapping(
        path = "/user-manager/api/v1/user-lists/{listId}/settings/smtp-gateways/{smtpGatewayId}",
        method = RequestMethod.DELETE
    )
    public Mono<Void> deleteSmtpGateway(
        @PathVariable("listId") UUID userListId,
        @PathVariable("smtpGatewayId") UUID smtpGatewayId
    ) {
        return update(userListId, userList -> {
            final UserListCapabilities capabilities = userList.capabilities();
            final List<SmtpGateway> smtpGateways = new ArrayList<>(capabilities.smtpGateways());

            for (int i = 0; i < smtpGateways.size(); i++) {
                if (smtpGatewayId.equals(smtpGateways.get(i).smtpGatewayId().id())) {
                    // Index-based removal, followed by the break below, keeps the shifted element
                    // from being skipped or examined twice.
                    smtpGateways.remove(i);

                    break; // Stop iterating because smtpGateways are unique by smtpGatewayId
                }
            }

            final UserListCapabilities updated = UserListCapabilities.builder(capabilities)
                    .withSmtpGateways(smtpGateways)
                    .build();

            return userList.withCapabilities(updated);
        })
        .onErrorMap(UserListNotFoundException.class,
            e -> new NotFoundStatusException(e.getMessageSupplier(), e));
    }

    /**
     * Shared write path. On subscription it runs three steps on the scheduler: load the list,
     * apply the mutator, and pass the mutator's return value to the management service. The
     * mutator must return the new list rather than rely on side effects, because only its result
     * is saved. fromRunnable completes empty, which matches the 204 handlers.
     */
    private Mono<Void> update(UUID userListId, UnaryOperator<UserList> mutator) {
        return Mono.<Void>fromRunnable(() -> {
            // A missing list throws here, before the mutator runs, so no update is attempted.
            final UserList oldUserList = getUserListOrThrowNotFound(userListId);
            final UserList modifiedUserList = mutator.apply(oldUserList);

            userListManagementService.update(modifiedUserList);
        })
                .subscribeOn(scheduler);
    }

    /**
     * Turns the locator's Optional into a UserList. An empty result throws
     * NotFoundStatusException, whose message supplier builds the not-found text from the id string
     * only when it is needed. Because this is already a status exception and not a
     * UserListNotFoundException, the onErrorMap calls for the latter leave it as it is.
     */
    private UserList getUserListOrThrowNotFound(UUID userListId) {
        return userListLocatorService.findUserListById(UserListId.of(userListId))
                .orElseThrow(() -> new NotFoundStatusException(
                        () -> IMessageList.Messages.error_user_list_not_found(userListId.toString())
                ));
    }
}
