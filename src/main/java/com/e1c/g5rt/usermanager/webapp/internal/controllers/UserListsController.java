/*
 * Exposes REST endpoints under /user-manager/api/v1/user-lists to create, read, update and delete
 * user lists, and to export, copy and import them as binary archives. Blocking service calls are
 * wrapped in Mono.fromCallable or Mono.fromRunnable and subscribed on the injected scheduler, so
 * they run there rather than on the request thread. Domain failures become HTTP status exceptions:
 * an already-existing entity becomes a conflict, a validation failure a bad request, and an absent
 * list a not-found. Export and copy share one private helper that sets a download header and
 * streams the supplied bytes to the response.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5rt.usermanager.app.api.external.IUserManagerExternalService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListLocatorService;
import com.e1c.g5rt.usermanager.app.api.userlist.IUserListManagementService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.EntityAlreadyExistsException;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.CreateUserListRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UpdateUserListRequestDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserListDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserListMapper;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.BadRequestStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.ConflictStatusException;
import com.e1c.g5rt.usermanager.webflux.support.failures.exceptions.NotFoundStatusException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.buffer.DataBuffer;
import org.springframework.core.io.buffer.DataBufferUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;
import reactor.core.scheduler.Scheduler;

/**
 * Reactive REST controller to manage user lists.
 */
@Controller("UserManager.UserListsController")
final public class UserListsController {

	private final IUserListManagementService userListManagementService;
	private final IUserListLocatorService userListLocatorService;
	private final IUserManagerExternalService externalService;
	/**
	 * Every handler runs its service calls and stream reads on this scheduler.
	 */
	private final Scheduler scheduler;

	/**
	 * Constructor.
	 *
	 * @param userListManagementService user list management service
	 * @param userListLocatorService user list locator service
	 * @param scheduler scheduler
	 * @param externalService external service
	 */
	@Autowired
	public UserListsController(
		IUserListManagementService userListManagementService,
		IUserListLocatorService userListLocatorService,
		Scheduler scheduler,
		IUserManagerExternalService externalService) {
		
		this.userListManagementService = userListManagementService;
		this.userListLocatorService = userListLocatorService;
		this.scheduler = scheduler;
		this.externalService = externalService;
	}
	
	@RequestMapping(
		path = "/user-manager/api/v1/user-lists",
		method = RequestMethod.POST,
		consumes = "application/json")
	@ResponseBody
	public Mono<UserListDto> createUserList(@RequestBody CreateUserListRequestDto requestDto){

		// The callable runs only on subscription, so the mapping and registration below happen on
		// the scheduler chosen by subscribeOn.
		return Mono.fromCallable(() -> {
			
			// A client-supplied id is kept as given, and a body without an id gets a freshly
			// generated one from UserListId.create().
			UserListId userListId = requestDto.getId() == null
				? UserListId.create()
				: UserListId.of(requestDto.getId());
			
			UserList userList = UserListMapper.toDomain(requestDto, userListId);
			// An EntityAlreadyExistsException thrown here becomes a conflict status, and a
			// UserListValidationException becomes a bad request, through the onErrorMap steps
			// below.
			this.userListManagementService.register(userList);
			
			return UserListMapper.toDto(userList);
			
		})
		.subscribeOn(scheduler)
		.onErrorMap(EntityAlreadyExistsException.class, e -> new ConflictStatusException(e::getLocalizedMessage, e))
		.onErrorMap(UserListValidationException.class, e -> new BadRequestStatusException(e::getLocalizedMessage, e));
	}
	
	@RequestMapping(
		path = "/user-manager/api/v1/user-lists/{userListId}",
		method = RequestMethod.DELETE )
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public Mono<Void> deleteUserList(@PathVariable("userListId") UUID userListId) {
		
		// No error mapping follows, so any exception from delete reaches the caller unchanged.
		return Mono.<Void>fromRunnable(() -> {
			
			this.userListManagementService.delete(UserListId.of(userListId));
			
		})
		.subscribeOn(scheduler);
	}
	
	@RequestMapping(
		path = "/user-manager/api/v1/user-lists/{userListId}",
		method = RequestMethod.PUT,
		consumes = "application/json" )
	@ResponseStatus(HttpStatus.NO_CONTENT)
	public Mono<Void> updateUserList(
		@PathVariable("userListId") UUID userListId, 
			@RequestBody UpdateUserListRequestDto requestDto) {
		
		return Mono.<Void>fromRunnable(() -> {
		
			String userListPresentation = requestDto.getPresentation();
			
			// An absent list throws NotFoundStatusException inside the runnable, which the Mono
			// emits as an error signal.
			UserList existedUserList = userListLocatorService
				.findUserListById(UserListId.of(userListId))
				.orElseThrow(() -> 
					new NotFoundStatusException(() -> IMessageList.Messages.error_user_list_not_found(userListId.toString())));
			
			// The prototype keeps the stored id and capabilities and takes only the presentation
			// from the request, so an update can rename a list but cannot change its capabilities.
			UserList newUserListPrototype = UserList.create(
									existedUserList.userListId(),
									userListPresentation,
									existedUserList.capabilities());
			
			// UserList.create receives no account service capabilities, so each one held by the
			// stored list is registered on the prototype here; without this step the update would
			// drop them.
			existedUserList.accountServiceCapabilities().forEach(newUserListPrototype::registerAccountServiceCapability);
			
			userListManagementService.update(newUserListPrototype);
			
		})
		.subscribeOn(scheduler)
		.onErrorMap(EntityAlreadyExistsException.class, e -> new ConflictStatusException(e::getLocalizedMessage, e))
		.onErrorMap(UserListValidationException.class, e -> new BadRequestStatusException(e::getLocalizedMessage, e));
	}
	
	@RequestMapping(
		path = "/user-manager/api/v1/user-lists",
		method = RequestMethod.GET)
	@ResponseBody
	public Mono<List<UserListDto>> getUserLists() {
	
		return Mono.fromCallable(() -> {
			
			List<UserList> userLists = this.userListLocatorService.findAll();
			// Each domain list is converted to a DTO; when there are no lists, an empty list is
			// returned.
			return userLists.stream().map(UserListMapper::toDto).collect(Collectors.toList());
			
		})
		.subscribeOn(scheduler);
	}
	
	@RequestMapping(
		path = "/user-manager/api/v1/user-lists/{userListId}",
		method = RequestMethod.GET )
	@ResponseBody
	public Mono<UserListDto> getUserList(@PathVariable("userListId") UUID userListId) {
		
		return Mono.fromCallable(() -> {
			
			// Looks up the list the same way as updateUserList, so an unknown id also ends in a
			// not-found status.
			UserList userList = userListLocatorService.findUserListById(UserListId.of(userListId))
				.orElseThrow(() -> new NotFoundStatusException(() -> IMessageList.Messages.error_user_list_not_found(userListId.toString())));
			
			return UserListMapper.toDto(userList);
		})
		.subscribeOn(scheduler);
	}
	
	@RequestMapping(
			path = "/user-manager/api/v1/user-lists/{userListId}/export",
			method = RequestMethod.POST,
			produces = "application/octet-stream" )
		@ResponseBody
		public Mono<Void> exportUserList(
			ServerWebExchange exchange, 
				@PathVariable("userListId") UUID userListId) {
			
		// The supplier is not called here; the export runs only when the response body subscribes
		// to the stream built by the helper.
		return exportUserList(exchange, () -> externalService.exportUserList(userListId));
	}
	
	@RequestMapping(
			path = "/user-manager/api/v1/user-lists/{userListId}/copy",
			method = RequestMethod.POST,
			produces = "application/octet-stream" )
		@ResponseBody
		public Mono<Void> copyUserList(
			ServerWebExchange exchange, 
				@PathVariable("userListId") UUID userListId) {
			
		// Copy takes the same streaming path as export; only the source of the archive bytes
		// differs.
		return exportUserList(exchange, () -> externalService.copyUserList(userListId));
	}
	
	@RequestMapping(
			path = "/user-manager/api/v1/user-lists/import",
			consumes = {"application/octet-stream", "application/x-zip-compressed", "application/zip"},
			method = RequestMethod.POST )
		@ResponseBody
		public Mono<UserListDto> importUserList(@RequestBody Flux<DataBuffer> bodyFlux) {
		
		// The request body is collected in memory before it is imported
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		// write copies each incoming buffer into the output stream and re-emits it; each buffer is
		// released afterwards so its memory is returned.
		return DataBufferUtils.write(bodyFlux, outputStream)
				.map(DataBufferUtils::release)
				.subscribeOn(scheduler)
			
			.then(Mono.fromCallable(() -> {
				
				// then() waits until the whole body has been written, so this array holds the
				// complete upload before importing starts.
				ByteArrayInputStream stream = new ByteArrayInputStream(outputStream.toByteArray());
				// Only UserListValidationException is mapped, to a bad request; other import
				// failures propagate unchanged.
				UserList userList = externalService.importUserList(stream);
				return UserListMapper.toDto(userList);
				
		})
		.publishOn(this.scheduler))
		.onErrorMap(UserListValidationException.class, e -> new BadRequestStatusException(e::getLocalizedMessage, e));
	}
	
	private Mono<Void> exportUserList(ServerWebExchange exchange, Supplier<byte[]> dataSupplier) {
		
		// dataSupplier.get() is called lazily when the flux is subscribed, and the bytes are read
		// in 10240-byte buffers; for example, a 25000-byte archive yields buffers of 10240, 10240
		// and 4520 bytes.
		Flux<DataBuffer> dataTransferFlux = DataBufferUtils.readInputStream(
				() -> new ByteArrayInputStream(dataSupplier.get()), 
				exchange.getResponse().bufferFactory(),
				10240 );
			
		// Moves the supplier call, which performs the export or copy, onto the scheduler together
		// with the buffer reads.
		dataTransferFlux = dataTransferFlux.subscribeOn(scheduler);
			
		// then() subscribes to writeWith only after this runnable finishes, so the header is in
		// place before writing the body commits the response.
		return Mono.fromRunnable(() -> {
			
			HttpHeaders headers = exchange.getResponse().getHeaders();
			// The download is always named user-list.zip, whether the endpoint was export or copy.
			headers.add(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"user-list.zip\"");
			
		})
		.subscribeOn(scheduler)
			
		.then(exchange.getResponse().writeWith(dataTransferFlux));
		
	}
}
