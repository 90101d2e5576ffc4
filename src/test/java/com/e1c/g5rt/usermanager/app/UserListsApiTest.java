/*
 * Exercises creating, reading, listing, renaming, deleting, replacing and searching whole user
 * lists through the v1 and v2 API. Each test makes its own lists with the inherited createList and
 * checks results by reading them back through get, which asserts 200. The replaceV2 and search
 * helpers wrap the v2 calls: replaceV2 returns the unchecked response so tests can expect 404,
 * while search asserts 200 and returns the body.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.startsWith;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.BodyContentSpec;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

class UserListsApiTest extends ApiTestSupport {

    /**
     * A single account-services-settings entry with a Local service, reused to show that account
     * services survive a rename and a v2 replacement.
     */
    private static final Map<String, Object> LOCAL = Map.of("account-service", Map.of("account-service-type", "Local"));

    @Test
    void createdListIsReadBack() {
        // The random suffix keeps the name unique among lists made by other tests, so the
        // read-back checks only the prefix.
        UUID id = createList(Map.of("presentation", "Staff " + UUID.randomUUID(), "self-registration-enabled", true,
                "account-services-settings", List.of(LOCAL)));

        get(id).jsonPath("$.id").isEqualTo(id.toString())
                .jsonPath("$.presentation").value(startsWith("Staff "))
                .jsonPath("$.self-registration.enabled").isEqualTo(true)
                .jsonPath("$.account-services-settings[0].account-service.account-service-type").isEqualTo("Local");
    }

    @Test
    void allListsHoldEachCreatedList() {
        UUID a = createList(Map.of());
        UUID b = createList(Map.of());

        // Uses hasItems, not an exact match, because the service may already hold lists from other
        // tests.
        client().get().uri(V1 + "/user-lists").exchange().expectStatus().isOk()
                .expectBody().jsonPath("$[*].id").value(hasItems(a.toString(), b.toString()));
    }

    @Test
    void renameChangesOnlyThePresentation() {
        UUID id = createList(Map.of("account-services-settings", List.of(LOCAL)));

        // The body carries only the presentation; the read-back still finds one account-services
        // entry, so a v1 rename leaves other fields unchanged.
        client().put().uri(V1 + "/user-lists/{id}", id).bodyValue(Map.of("presentation", "Renamed"))
                .exchange().expectStatus().isNoContent();

        get(id).jsonPath("$.presentation").isEqualTo("Renamed")
                .jsonPath("$.account-services-settings.length()").isEqualTo(1);
    }

    @Test
    void deletedListIsGone() {
        UUID id = createList(Map.of());

        // After deletion answers 204, a GET of the same id must answer 404.
        client().delete().uri(V1 + "/user-lists/{id}", id).exchange().expectStatus().isNoContent();

        client().get().uri(V1 + "/user-lists/{id}", id).exchange().expectStatus().isNotFound();
    }

    @Test
    void unknownListIsNotFound() {
        UUID unknown = UUID.randomUUID();
        client().get().uri(V1 + "/user-lists/{id}", unknown).exchange().expectStatus().isNotFound();
        client().put().uri(V1 + "/user-lists/{id}", unknown).bodyValue(Map.of("presentation", "X"))
                .exchange().expectStatus().isNotFound();
        // The body id equals the unknown path id, so the 404 comes only from the missing list.
        replaceV2(unknown, Map.of("id", unknown, "presentation", "X")).expectStatus().isNotFound();
    }

    @Test
    void v2ReplaceStoresTheWholeList() {
        UUID id = createList(Map.of());

        // Sends a whole list whose id matches the path; the read-back expects
        // need-confirm-user-telephone to be true because of the enabled SMS activation in this
        // body.
        replaceV2(id, Map.of("id", id, "presentation", "Replaced", "password-policy-enabled", true,
                "include-personal-data-in-messages", false, "account-services-settings", List.of(LOCAL),
                "activations", List.of(Map.of("type", "SMS", "is-enabled", true))))
                .expectStatus().isNoContent();

        get(id).jsonPath("$.presentation").isEqualTo("Replaced")
                .jsonPath("$.password-policy-enabled").isEqualTo(true)
                .jsonPath("$.include-personal-data-in-messages").isEqualTo(false)
                .jsonPath("$.account-services-settings[0].account-service.account-service-type").isEqualTo("Local")
                .jsonPath("$.need-confirm-user-telephone").isEqualTo(true);
    }

    @Test
    void v2ReplaceWithAnotherIdInTheBodyIsNotFoundAndSavesNothing() {
        UUID id = createList(Map.of("presentation", "Kept " + UUID.randomUUID()));
        UUID other = createList(Map.of());

        // The body names a different existing list, so the call answers 404. Neither list changes:
        // other keeps the name starting with "List " that a list created with an empty body gets,
        // and id keeps "Kept ".
        replaceV2(id, Map.of("id", other, "presentation", "Moved")).expectStatus().isNotFound();

        get(other).jsonPath("$.presentation").value(startsWith("List "));
        get(id).jsonPath("$.presentation").value(startsWith("Kept "));
    }

    @Test
    void v2SearchByIdsReturnsTheKnownListsInRequestOrder() {
        UUID a = createList(Map.of());
        UUID b = createList(Map.of());

        // The random id in the middle matches nothing and is dropped; the two known lists come
        // back in request order, b before a, rather than creation order.
        search("IDS", List.of(b, UUID.randomUUID(), a)).jsonPath("$[*].id").value(contains(b.toString(), a.toString()));
    }

    @Test
    void v2SearchByNameFindsTheList() {
        String name = "Named " + UUID.randomUUID();
        UUID id = createList(Map.of("presentation", name));

        // The exact name matches one list, while an absent name yields an empty array rather than
        // 404.
        search("NAME", name).jsonPath("$.length()").isEqualTo(1).jsonPath("$[0].id").isEqualTo(id.toString());
        search("NAME", "Absent " + UUID.randomUUID()).jsonPath("$.length()").isEqualTo(0);
    }

    @Test
    void renameWithoutPresentationIsRejectedAndKeepsTheName() {
        UUID id = createList(Map.of("presentation", "Kept name"));

        // An empty body lacks the presentation, which is rejected with 400 and leaves the stored
        // name in place.
        client().put().uri(V1 + "/user-lists/{id}", id).bodyValue(Map.of())
                .exchange().expectStatus().isBadRequest();

        get(id).jsonPath("$.presentation").isEqualTo("Kept name");
    }

    private BodyContentSpec get(UUID id) {
        return client().get().uri(V1 + "/user-lists/{id}", id).exchange().expectStatus().isOk().expectBody();
    }

    /**
     * Returns the raw response so that callers can assert either 204 or 404.
     */
    private ResponseSpec replaceV2(UUID id, Map<String, ?> body) {
        return client().put().uri(V2 + "/user-lists/{id}", id).bodyValue(body).exchange();
    }

    /**
     * Wraps field and value in the search-request envelope; value is a name string for NAME and a
     * list of UUIDs for IDS.
     */
    private BodyContentSpec search(String field, Object value) {
        return client().post().uri(V2 + "/user-lists/search")
                .bodyValue(Map.of("search-request", Map.of("search-field", field, "search-value", value)))
                .exchange().expectStatus().isOk().expectBody();
    }
}
