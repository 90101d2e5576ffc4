/*
 * Exposes one POST endpoint that signs caller-supplied bytes through IEsiaSecurityService and
 * returns the signature in an EsiaSignedDataDto. The request supplies a user list id, an account
 * service DTO (mapped to its domain form) and the raw data. The signing call runs on the injected
 * scheduler rather than on the request thread. Signing failures are turned into HTTP status
 * exceptions: an unsupported operation becomes not-found, while crypto and illegal-state errors
 * become conflict.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5rt.usermanager.app.api.user.IUserLocatorService;
import com.e1c.g5rt.usermanager.app.api.user.IUserManagementService;
import com.e1c.g5rt.usermanager.esia.security.EsiaCryptoException;
import com.e1c.g5rt.usermanager.esia.security.EsiaSigningOperationNotSupported;
import com.e1c.g5rt.usermanager.esia.security.IEsiaSecurityService;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaRequestDataToSignDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.EsiaSignedDataDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.AccountServiceMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.ConflictStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Контроллер, обрабатывающий ESIA-запросы.
 */
@Controller("UserManager.EsiaSecurityController")
public final class EsiaSecurityController {

    private final IUserLocatorService userLocatorService;
    private final IUserManagementService userManagementService;
    private final IEsiaSecurityService esiaSecurityService;
    /**
     * Scheduler on which the blocking signing work is run; see the subscribeOn call in signData.
     */
    private final Scheduler scheduler;

    /**
     * Конструктор.
     *
     * @param userLocatorService    {@link IUserLocatorService}, не {@code null}.
     * @param userManagementService {@link IUserManagementService}, не {@code null}.
     * @param esiaSecurityService   {@link IEsiaSecurityService}, не {@code null}.
     * @param scheduler             планировщик, не {@code null}.
     */
    @Autowired
    public EsiaSecurityController(final IUserLocatorService userLocatorService,
                                  final IUserManagementService userManagementService,
                                  final IEsiaSecurityService esiaSecurityService,
                                  final Scheduler scheduler) {
        this.userLocatorService = userLocatorService;
        this.userManagementService = userManagementService;
        this.esiaSecurityService = esiaSecurityService;
        this.scheduler = scheduler;
    }

    /**
     * Подписывает данные, предоставленные в теле запроса.
     *
     * @param request {@link EsiaRequestDataToSignDto}, не {@code null}.
     * @return Observable с результатом подписанных данных.
     */
    @RequestMapping(value = "/user-manager/api/v1/esia/sign",
            method = RequestMethod.POST,
            consumes = MediaType.APPLICATION_JSON_VALUE)
    public @ResponseBody
    Mono<EsiaSignedDataDto> signData(@RequestBody final EsiaRequestDataToSignDto request) {
        // fromCallable delays the sign call until WebFlux subscribes, and subscribeOn moves it
        // onto the scheduler. An exception thrown inside the callable becomes the Mono's error
        // signal, so the onErrorMap steps below can translate it. Each step matches only its own
        // exception class, and any other error reaches the framework unchanged.
        return Mono.fromCallable(() -> {
            // The account service DTO is converted with AccountServiceMapper before the call, so
            // the service receives the domain object and not the web DTO.
            final byte[] data = esiaSecurityService.sign(
                    request.getUserListId(),
                    AccountServiceMapper.toDomain(request.getAccountServiceDto()),
                    request.getData());
            return new EsiaSignedDataDto(data);
        }).subscribeOn(scheduler)
          .onErrorMap(EsiaSigningOperationNotSupported.class,
                      e -> new NotFoundStatusException(e::getLocalizedMessage))
          .onErrorMap(EsiaCryptoException.class,
                      e -> new ConflictStatusException(e::getLocalizedMessage, e))
          .onErrorMap(IllegalStateException.class,
                      e -> new ConflictStatusException(e::getLocalizedMessage, e));
    }
}
