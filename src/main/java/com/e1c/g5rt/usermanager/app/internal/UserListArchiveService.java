/*
 * Moves a user list and its users into and out of a zip archive of two JSON entries. archive maps
 * the list and its users to web DTOs and turns them into JSON trees, so that a copy can overwrite
 * the id fields with random UUIDs before both entries are written. importUserList reads every
 * entry into memory, then parses both documents and maps the list before touching any state. It
 * refuses an id already in use, registers the list followed by each user, and removes the list
 * again if any user fails.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.app.api.external.IUserManagerExternalService;
import com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserDto;
import com.e1c.g5rt.usermanager.webapp.internal.dto.UserListDto;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserListMapper;
import com.e1c.g5rt.usermanager.webapp.internal.mapper.UserMapper;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.springframework.stereotype.Component;

/**
 * Архив списка пользователей: zip с {@code user-list.json} (список) и {@code users.json} (его
 * пользователи), записанными через преобразователи веб-слоя.
 */
@Component
class UserListArchiveService implements IUserManagerExternalService {

    private static final String USER_LIST_ENTRY = "user-list.json";

    private static final String USERS_ENTRY = "users.json";

    private final UserListService userListService;

    private final UserService userService;

    private final ObjectMapper objectMapper;

    UserListArchiveService(UserListService userListService, UserService userService, ObjectMapper objectMapper) {
        this.userListService = userListService;
        this.userService = userService;
        this.objectMapper = objectMapper;
    }

    @Override
    public byte[] exportUserList(UUID userListId) {
        return archive(userListId, false);
    }

    @Override
    public byte[] copyUserList(UUID userListId) {
        return archive(userListId, true);
    }

    @Override
    public UserList importUserList(InputStream archive) {
        // Entries are kept by name; a later entry with the same name replaces an earlier one, and
        // unknown entries are ignored.
        Map<String, byte[]> entries = readEntries(archive);
        UserListDto userListDto;
        List<UserDto> userDtos;
        UserList userList;
        // A missing entry, malformed JSON and a mapper failure all become the same not-an-archive
        // error. entry throws an IOException carrying the entry name, so the reason names the
        // missing file.
        try {
            userListDto = objectMapper.readValue(entry(entries, USER_LIST_ENTRY), UserListDto.class);
            userDtos = objectMapper.readValue(entry(entries, USERS_ENTRY), new TypeReference<List<UserDto>>() { });
            userList = UserListMapper.toDomain(userListDto);
        } catch (IOException | RuntimeException e) {
            throw notArchive(e);
        }
        // Checked before register so that an existing id yields UserListValidationException, as
        // the interface documents, instead of register's EntityAlreadyExistsException.
        if (userListService.findUserListById(userList.userListId()).isPresent()) {
            throw new UserListValidationException(
                    () -> IMessageList.Messages.user_list_0_already_exists(userList.userListId().id().toString()));
        }
        // The list must exist before its users are registered; its own validation errors pass
        // through unwrapped.
        userListService.register(userList);
        try {
            for (UserDto userDto : userDtos) {
                userService.register(UserMapper.toDomain(userDto, userList));
            }
        } catch (RuntimeException e) {
            // Список удаляется вместе с уже загруженными пользователями.
            userListService.delete(userList.userListId());
            // Any user failure, such as a duplicate id or login, reaches the caller as a
            // bad-archive error carrying the original message.
            throw notArchive(e);
        }
        return userListService.findUserListById(userList.userListId()).orElseThrow();
    }

    private byte[] archive(UUID userListId, boolean withNewIds) {
        UserListId id = UserListId.of(userListId);
        // An unknown list fails with UserListNotFoundException before anything is written.
        UserList userList = userListService.findUserListById(id).orElseThrow(() -> UserListService.notFound(id));
        ObjectNode userListNode = objectMapper.valueToTree(UserListMapper.toDto(userList));
        ArrayNode userNodes = objectMapper.createArrayNode();
        for (User user : userService.findUsersInUserList(id)) {
            ObjectNode userNode = objectMapper.valueToTree(UserMapper.toDto(user));
            if (withNewIds) {
                userNode.put(UserDto.ID_PROP_NAME, UUID.randomUUID().toString());
            }
            userNodes.add(userNode);
        }
        if (withNewIds) {
            // With withNewIds the list node's id property is overwritten too, using the same
            // property name constant as for the users.
            userListNode.put(UserDto.ID_PROP_NAME, UUID.randomUUID().toString());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(USER_LIST_ENTRY));
            zip.write(objectMapper.writeValueAsBytes(userListNode));
            zip.putNextEntry(new ZipEntry(USERS_ENTRY));
            zip.write(objectMapper.writeValueAsBytes(userNodes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Read only after try-with-resources has closed the zip stream, which writes the final zip
        // structures; reading inside the block would give an incomplete archive.
        return bytes.toByteArray();
    }

    private static Map<String, byte[]> readEntries(InputStream archive) {
        Map<String, byte[]> entries = new HashMap<>();
        // Closing the ZipInputStream also closes the caller's stream.
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            // readAllBytes stops at the end of the current entry, so each entry is read whole.
            for (ZipEntry zipEntry = zip.getNextEntry(); zipEntry != null; zipEntry = zip.getNextEntry()) {
                entries.put(zipEntry.getName(), zip.readAllBytes());
            }
        } catch (IOException e) {
            // Corrupt zip data fails here as a bad archive; input that yields no entries passes
            // this point and fails later at the entry lookup.
            throw notArchive(e);
        }
        return entries;
    }

    private static byte[] entry(Map<String, byte[]> entries, String name) throws IOException {
        byte[] entry = entries.get(name);
        if (entry == null) {
            throw new IOException(name);
        }
        return entry;
    }

    private static UserListValidationException notArchive(Exception cause) {
        // String.valueOf keeps a null cause message as the text null, and the text is built only
        // when read.
        return new UserListValidationException(
                () -> IMessageList.Messages.not_a_user_list_archive_0(String.valueOf(cause.getMessage())));
    }
}
