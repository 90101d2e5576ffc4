/*
 * Exercises the account-service endpoints of a user list over HTTP: services given at list
 * creation, adding, replacing and deleting, and the 404 and 409 refusals. Each test creates its
 * own list through createList, then reads the services back with GET, so the checks see the stored
 * state and not only the write response. The listing is a JSON array in creation or adding order,
 * and each element carries a generated account-service-id that the PUT and DELETE paths take.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.contains;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.BodyContentSpec;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

class AccountServicesApiTest extends ApiTestSupport {

    @Test
    void listShowsTheServicesTheListWasCreatedWith() {
        // Both services are given at list creation; contains also checks order, so they must come
        // back as Local then Cas.
        UUID id = createList(Map.of("account-services-settings", List.of(service("Local"), service("Cas"))));

        services(id).jsonPath("$[*].account-service.account-service-type").value(contains("Local", "Cas"))
                .jsonPath("$[0].account-service-id").isNotEmpty()
                .jsonPath("$[1].account-service-id").isNotEmpty();
    }

    @Test
    void addedServicesAreListedUnderTheirIds() {
        UUID id = createList(Map.of());

        // The generated id is taken from the POST response and must later match element 0 of the
        // listing, which shows that added services keep their adding order.
        String esia = add(id, Map.of("account-service", Map.of("account-service-type", "Esia"),
                "create-user-on-auth", true, "additional-settings", Map.of("k", "v")))
                .expectStatus().isOk().expectBody(Map.class).returnResult().getResponseBody()
                .get("account-service-id").toString();
        // An id given inside account-service and an explicit enabled false both come back in the
        // add response.
        add(id, Map.of("account-service", Map.of("id", "corp", "account-service-type", "ActiveDirectory"),
                "enabled", false)).expectStatus().isOk().expectBody().jsonPath("$.enabled").isEqualTo(false);

        services(id).jsonPath("$.length()").isEqualTo(2)
                .jsonPath("$[0].account-service-id").isEqualTo(esia)
                .jsonPath("$[0].additional-settings.k").isEqualTo("v")
                .jsonPath("$[1].account-service.id").isEqualTo("corp");
    }

    @Test
    void replacedServiceIsReadBack() {
        UUID id = createList(Map.of("account-services-settings", List.of(service("Esia"))));
        // The generated service id is looked up from the listing, because createList returns only
        // the list id.
        String serviceId = serviceId(id, 0);

        // The PUT body has no account-service part, yet the read-back keeps type Esia and the same
        // id, so replacing changes only the settings fields.
        client().put().uri(V1 + "/user-lists/{id}/account-services/{s}", id, serviceId)
                .bodyValue(Map.of("create-user-on-auth", true, "additional-settings", Map.of("k2", "v2"),
                        "enabled", false))
                .exchange().expectStatus().isNoContent();

        services(id).jsonPath("$[0].account-service-id").isEqualTo(serviceId)
                .jsonPath("$[0].account-service.account-service-type").isEqualTo("Esia")
                .jsonPath("$[0].create-user-on-auth").isEqualTo(true)
                .jsonPath("$[0].additional-settings.k2").isEqualTo("v2")
                .jsonPath("$[0].enabled").isEqualTo(false);
    }

    @Test
    void deletedServiceIsGone() {
        UUID id = createList(Map.of("account-services-settings", List.of(service("Local"), service("Esia"))));

        // Index 0 is the Local service, so only Esia is left afterwards.
        client().delete().uri(V1 + "/user-lists/{id}/account-services/{s}", id, serviceId(id, 0))
                .exchange().expectStatus().isNoContent();

        services(id).jsonPath("$[*].account-service.account-service-type").value(contains("Esia"));
    }

    @Test
    void addingATypeTheListHasIsConflict() {
        UUID id = createList(Map.of("account-services-settings", List.of(service("Esia"))));

        // The list already holds an Esia service, so a second one of the same type is refused with
        // 409, and the length check shows nothing was stored.
        add(id, service("Esia")).expectStatus().isEqualTo(409);

        services(id).jsonPath("$.length()").isEqualTo(1);
    }

    @Test
    void unknownListOrServiceIsNotFound() {
        UUID unknown = UUID.randomUUID();
        // An unknown list id gives 404 for both listing and adding.
        client().get().uri(V1 + "/user-lists/{id}/account-services", unknown).exchange().expectStatus().isNotFound();
        add(unknown, service("Local")).expectStatus().isNotFound();

        UUID id = createList(Map.of("account-services-settings", List.of(service("Local"))));
        // A known list with an unknown service id also gives 404 on PUT.
        client().put().uri(V1 + "/user-lists/{id}/account-services/{s}", id, unknown).bodyValue(Map.of("enabled", true))
                .exchange().expectStatus().isNotFound();
    }

    /**
     * The smallest service body: only the type, with no id, settings or enabled flag.
     */
    private static Map<String, Object> service(String type) {
        return Map.of("account-service", Map.of("account-service-type", type));
    }

    private ResponseSpec add(UUID id, Map<String, ?> body) {
        return client().post().uri(V1 + "/user-lists/{id}/account-services", id).bodyValue(body).exchange();
    }

    private BodyContentSpec services(UUID id) {
        return client().get().uri(V1 + "/user-lists/{id}/account-services", id).exchange().expectStatus().isOk()
                .expectBody();
    }

    /**
     * Picks the generated id of the element at the given position in the listing; a position past
     * the end throws IndexOutOfBoundsException and fails the test.
     */
    private String serviceId(UUID id, int index) {
        List<?> services = client().get().uri(V1 + "/user-lists/{id}/account-services", id).exchange()
                .expectStatus().isOk().expectBody(List.class).returnResult().getResponseBody();
        return ((Map<?, ?>) services.get(index)).get("account-service-id").toString();
    }
}
