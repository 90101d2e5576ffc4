/*
 * Tests export, copy and import of whole user lists. An export archive keeps the list's ids, so it
 * is imported after the original list is deleted, and it restores users, password state and access
 * tokens as they were. A copy archive imports beside the original under new ids. Import refuses
 * bytes that are not an archive and an export of a list that still exists, and one test calls the
 * controller directly to check that the pooled body buffers are released.
 */
package com.e1c.g5rt.usermanager.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.buffer.NettyDataBuffer;
import org.springframework.core.io.buffer.NettyDataBufferFactory;
import org.springframework.http.MediaType;

import com.e1c.g5rt.usermanager.webapp.internal.controllers.UserListsController;

import io.netty.buffer.PooledByteBufAllocator;
import reactor.core.publisher.Flux;

class UserListArchiveApiTest extends ApiTestSupport {

    /**
     * The controller bean is injected so that one test can hand it a Netty buffer directly,
     * without going through HTTP.
     */
    @Autowired
    private UserListsController controller;

    @Test
    @SuppressWarnings("unchecked")
    void exportedListComesBackWithItsUsersAfterDeleteAndImport() {
        UUID listId = createList(Map.of());
        UUID ivan = createUser(listId, Map.of("presentation", "Ivan", "login", "ivan"));
        createUser(listId, Map.of("presentation", "Petr", "login", "petr"));
        // An access token and a temporary password give the user state beyond its login, so the
        // test can check that the archive carries that state.
        String tokenId = client().post().uri(V1 + "/user-lists/{l}/users/{u}/access-tokens", listId, ivan)
                .bodyValue(Map.of("description", "ci")).exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get("id").toString();
        client().post().uri(V1 + "/user-lists/{l}/users/{u}/reset-password", listId, ivan)
                .bodyValue(Map.of("temp-password", "Secret-1")).exchange().expectStatus().isNoContent();
        // The user's JSON before export is the baseline for comparing password-auth and
        // access-tokens after import.
        Map<?, ?> before = user(listId, ivan);

        byte[] archive = post(V1 + "/user-lists/{l}/export", listId);
        // The list is deleted first, because importing an export of a list that still exists is
        // refused with 400.
        client().delete().uri(V1 + "/user-lists/{l}", listId).exchange().expectStatus().isNoContent();
        // The imported list keeps the exported list's id.
        importArchive(archive).expectStatus().isOk().expectBody().jsonPath("$.id").isEqualTo(listId.toString());

        Map<?, ?> after = user(listId, ivan);
        assertThat(after.get("login")).isEqualTo("ivan");
        // Whole JSON values are compared, so the imported password and token entries must be
        // identical to the originals and not only present.
        assertThat(after.get("password-auth")).isEqualTo(before.get("password-auth"));
        assertThat(after.get("access-tokens")).isEqualTo(before.get("access-tokens"));
        assertThat(after.get("access-tokens").toString()).contains(tokenId);
        // Both users must come back, in any order; the cast of the JSON path value is unchecked,
        // which is why the method suppresses that warning.
        client().get().uri(V1 + "/user-lists/{l}/users", listId).exchange()
                .expectBody().jsonPath("$[*].login").value(logins -> assertThat((List<Object>) logins)
                        .containsExactlyInAnyOrder("ivan", "petr"));
    }

    @Test
    void copyImportsBesideTheOriginalUnderNewIds() {
        UUID listId = createList(Map.of());
        UUID ivan = createUser(listId, Map.of("presentation", "Ivan", "login", "ivan"));

        // The copy endpoint returns an archive, and the test imports it at once.
        Map<?, ?> copy = importArchive(post(V1 + "/user-lists/{l}/copy", listId)).expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody();

        UUID copyId = UUID.fromString(copy.get("id").toString());
        // The copy gets a new list id and a new user id but keeps the login, and the original user
        // can still be read, so the copy did not replace it.
        assertThat(copyId).isNotEqualTo(listId);
        client().get().uri(V1 + "/user-lists/{l}/users", copyId).exchange().expectBody()
                .jsonPath("$[0].login").isEqualTo("ivan")
                .jsonPath("$[0].id").value(id -> assertThat(id).isNotEqualTo(ivan.toString()));
        client().get().uri(V1 + "/user-lists/{l}/users/{u}", listId, ivan).exchange().expectStatus().isOk();
    }

    @Test
    void importRejectsWhatIsNotANewListArchive() {
        UUID listId = createList(Map.of());
        byte[] archive = post(V1 + "/user-lists/{l}/export", listId);

        // Bytes that are not an archive give 400, and so does an export of a list that was not
        // deleted.
        importArchive("not a zip".getBytes()).expectStatus().isBadRequest();
        importArchive(archive).expectStatus().isBadRequest();
    }

    @Test
    void importReleasesTheBodyBuffers() {
        byte[] archive = post(V1 + "/user-lists/{l}/copy", createList(Map.of()));
        // A pooled Netty buffer with a reference count of 1 holds the copy archive, as a request
        // body would.
        NettyDataBuffer body = new NettyDataBufferFactory(PooledByteBufAllocator.DEFAULT).allocateBuffer(archive.length);
        body.write(archive);

        // Calls the controller with the buffer as a one-item body and blocks until the import
        // finishes.
        assertThat(controller.importUserList(Flux.just(body)).block()).isNotNull();
        // A count of zero shows that the import released the buffer; an unreleased buffer would
        // still count 1.
        assertThat(body.getNativeBuffer().refCnt()).isZero();
    }

    private Map<?, ?> user(UUID listId, UUID userId) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}", listId, userId).exchange()
                .expectStatus().isOk().expectBody(Map.class).returnResult().getResponseBody();
    }

    /**
     * Sends a POST with no body and returns the raw response bytes; used for both export and copy
     * archives.
     */
    private byte[] post(String uri, UUID listId) {
        return client().post().uri(uri, listId).exchange().expectStatus().isOk()
                .expectBody(byte[].class).returnResult().getResponseBody();
    }

    private org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec importArchive(byte[] archive) {
        // Archives are sent as application/octet-stream.
        return client().post().uri(V1 + "/user-lists/import").contentType(MediaType.APPLICATION_OCTET_STREAM)
                .bodyValue(archive).exchange();
    }
}
