/*
 * Checks the read-only v1 user look-ups: reading one user or all users of a list, and finding a
 * user by ESIA account, login, name, telephone, email, device, access token or external account.
 * Each test builds its own lists and users with the inherited createList and createUser, then sets
 * up extra data (an ESIA binding, a token or an account) through the API before searching. The
 * per-field searches go through find, which posts a field type, a value and the lists to search
 * and asserts 200. A miss on those endpoints shows as an empty body, whereas the ESIA search
 * answers 404 when nothing matches.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.containsInAnyOrder;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

/**
 * The read-only user look-ups of v1.
 */
class UserSearchApiTest extends ApiTestSupport {

    /**
     * The same account-service object is used to bind an ESIA account, to search by it, and to
     * configure a list's account services.
     */
    private static final Map<String, String> ESIA = Map.of("account-service-type", "Esia");

    @Test
    void userAndAllUsersOfAListAreRead() {
        UUID list = createList(Map.of());
        UUID anna = createUser(list, Map.of("presentation", "Anna", "login", "anna"));
        UUID boris = createUser(list, Map.of("presentation", "Boris"));
        // A user in a second list, which must not appear in the first list's listing.
        createUser(createList(Map.of()), Map.of("presentation", "Elsewhere"));

        client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, anna).exchange().expectStatus().isOk()
                .expectBody().jsonPath("$.id").isEqualTo(anna.toString()).jsonPath("$.login").isEqualTo("anna");
        // containsInAnyOrder requires exactly these two ids in any order, so the user from the
        // other list would fail the match.
        client().get().uri(V1 + "/user-lists/{l}/users", list).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$[*].id").value(containsInAnyOrder(anna.toString(), boris.toString()));
    }

    @Test
    void userOfAnotherListIs404() {
        UUID id = createUser(createList(Map.of()), Map.of("presentation", "Anna"));

        // The user exists, but in another list, so this list-scoped read must answer 404.
        client().get().uri(V1 + "/user-lists/{l}/users/{u}", createList(Map.of()), id).exchange()
                .expectStatus().isNotFound();
    }

    @Test
    void foundByEsiaAccount() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        client().post().uri(V1 + "/user-lists/{l}/users/{u}/esia-account", list, id)
                .bodyValue(Map.of("account-service", ESIA, "esia-id", "1000123", "snils", "12345678901"))
                .exchange().expectStatus().isNoContent();
        String search = V1 + "/user-lists/{l}/users/esia-account";

        // An unknown ESIA id makes this endpoint answer 404 rather than return an empty body.
        client().post().uri(search, list).bodyValue(Map.of("account-service", ESIA, "esia-id", "999")).exchange()
                .expectStatus().isNotFound();
        // The SNILS is written here with dashes and a space but was bound as eleven plain digits,
        // and the user must still be found.
        client().post().uri(search, list).bodyValue(Map.of("account-service", ESIA, "esia-id", "1000123",
                "snils", "123-456-789 01")).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.id").isEqualTo(id.toString());
    }

    @Test
    void foundByLoginInTheGivenLists() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna"));

        // Searching for "ANNA" must find the user stored with login "anna", so login search
        // ignores case.
        find("login", "LOGIN", "ANNA", List.of(list)).expectBody().jsonPath("$.id").isEqualTo(id.toString());
        // The same login searched only in a different list gives an empty body, so the search is
        // limited to the lists in the request.
        find("login", "LOGIN", "anna", List.of(createList(Map.of()))).expectBody().isEmpty();
    }

    @Test
    void foundByName() {
        UUID list = createList(Map.of());
        createUser(list, Map.of("presentation", "Anna"));
        // A second user in the list makes the name search choose Boris over Anna.
        UUID id = createUser(list, Map.of("presentation", "Boris"));

        find("name", "NAME", "Boris", List.of(list)).expectBody().jsonPath("$.id").isEqualTo(id.toString());
        find("name", "NAME", "Nobody", List.of(list)).expectBody().isEmpty();
    }

    @Test
    void foundByTelephone() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna", "phone", "+79001112233"));

        // The phone was stored as plain digits, and the formatted query must still match it.
        find("telephone", "TELEPHONE", "+7 (900) 111-22-33", List.of(list)).expectBody()
                .jsonPath("$.id").isEqualTo(id.toString());
    }

    @Test
    void foundByEmail() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna", "email", "anna@example.org"));

        // Email matching ignores case here, while a different address finds nothing.
        find("email", "EMAIL", "ANNA@example.org", List.of(list)).expectBody().jsonPath("$.id").isEqualTo(id.toString());
        find("email", "EMAIL", "other@example.org", List.of(list)).expectBody().isEmpty();
    }

    @Test
    void foundByDevice() {
        UUID list = createList(Map.of());
        // Registers one device with an empty key list so the search can match on its id alone.
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna",
                "devices", List.of(Map.of("id", "phone-1", "keys", List.of()))));

        find("device", "DEVICE", "phone-1", List.of(list)).expectBody().jsonPath("$.id").isEqualTo(id.toString());
        find("device", "DEVICE", "phone-2", List.of(list)).expectBody().isEmpty();
    }

    @Test
    void foundByToken() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        // Creates a token through the API; its id from the response is what the search posts.
        String token = client().post().uri(V1 + "/user-lists/{l}/users/{u}/access-tokens", list, id)
                .bodyValue(Map.of("description", "ci")).exchange()
                .expectBody(Map.class).returnResult().getResponseBody().get("id").toString();

        find("token", "TOKEN", token, List.of(list)).expectBody().jsonPath("$.id").isEqualTo(id.toString());
    }

    @Test
    void foundByAccount() {
        // The list's account services come from its settings; the first entry's generated
        // account-service-id is used to attach the user's account.
        UUID list = createList(Map.of("account-services-settings", List.of(Map.of("account-service", ESIA))));
        List<?> services = client().get().uri(V1 + "/user-lists/{l}/account-services", list).exchange()
                .expectBody(List.class).returnResult().getResponseBody();
        Object service = ((Map<?, ?>) services.get(0)).get("account-service-id");
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        client().post().uri(V1 + "/user-lists/{l}/users/{u}/accounts", list, id)
                .bodyValue(Map.of("id", "anna-esia", "account-service-id", service)).exchange().expectStatus().isOk();

        // This account search is not scoped to a list in its URI: it takes the lists in the body
        // and names the service by its object rather than by id.
        client().post().uri(V1 + "/users/account")
                .bodyValue(Map.of("id", "anna-esia", "account-service", ESIA, "user-lists", List.of(list))).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.id").isEqualTo(id.toString());
    }

    @Test
    void aFieldTypeOtherThanTheEndpointsIs400() {
        UUID list = createList(Map.of());
        createUser(list, Map.of("presentation", "Anna", "login", "anna"));

        // The login endpoint is sent field-type NAME, which must be rejected with 400.
        client().post().uri(V1 + "/users/login")
                .bodyValue(Map.of("field-type", "NAME", "value", "anna", "user-lists", List.of(list)))
                .exchange().expectStatus().isBadRequest();
    }

    /**
     * Asserts 200 for every call, leaving each test to check the body or its absence.
     */
    private ResponseSpec find(String path, String fieldType, String value, List<UUID> lists) {
        return client().post().uri(V1 + "/users/" + path)
                .bodyValue(Map.of("field-type", fieldType, "value", value, "user-lists", lists))
                .exchange().expectStatus().isOk();
    }
}
