package com.e1c.g5rt.usermanager.app;

import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The running service with its real beans, called over HTTP with the shipped Basic account.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ApiTestSupport {

    static final String V1 = "/user-manager/api/v1";

    static final String V2 = "/user-manager/api/v2";

    @Autowired
    private WebTestClient anonymous;

    WebTestClient anonymous() {
        return anonymous;
    }

    WebTestClient client() {
        return anonymous.mutate().defaultHeaders(headers -> headers.setBasicAuth("admin", "admin")).build();
    }

    /**
     * Creates a list with a unique presentation and returns its id.
     */
    UUID createList(Map<String, ?> extra) {
        Map<String, Object> body = new java.util.HashMap<>(extra);
        body.putIfAbsent("presentation", "List " + UUID.randomUUID());
        return UUID.fromString(client().post().uri(V1 + "/user-lists").bodyValue(body)
                .exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get("id").toString());
    }

    /**
     * Creates a user in the list and returns its id.
     */
    UUID createUser(UUID listId, Map<String, ?> body) {
        return UUID.fromString(client().post().uri(V1 + "/user-lists/{id}/users", listId).bodyValue(body)
                .exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get("id").toString());
    }
}
