/*
 * Tests the per-user account endpoints of a list: the local account (login, e-mail, phone) through
 * local-account, the single ESIA account through esia-account, and accounts tied to the list's
 * account services through accounts. Each test makes its own list and users through
 * ApiTestSupport, changes them with POST, PUT or DELETE, then reads the user or account back with
 * GET to see what was stored. POST creates and gives 409 when the account already exists, PUT
 * replaces the whole record, and an unknown user or service gives 404.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.containsInAnyOrder;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.BodyContentSpec;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

/**
 * The local account, the ESIA account and the accounts in a list's account services of a user.
 */
class UserAccountsApiTest extends ApiTestSupport {

    /**
     * Names an account service by type alone; used as the account-service part of ESIA account
     * bodies.
     */
    private static final Map<String, String> ESIA = Map.of("account-service-type", "Esia");

    @Test
    void localAccountIsCreatedAndReplaced() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Boris"));

        // The user was created without a login, so it has no local account yet and POST can create
        // one; the login and e-mail then show on the user itself.
        local(list, id, "post", Map.of("login", "boris", "email", "boris@example.org")).expectStatus().isNoContent();
        user(list, id).jsonPath("$.login").isEqualTo("boris").jsonPath("$.email").isEqualTo("boris@example.org");

        // PUT replaces the whole local account: e-mail is missing from the body, so it reads back
        // as an empty string and not as the old value.
        local(list, id, "put", Map.of("login", "boris2", "phone", "+79005554433", "phone-confirmed", true))
                .expectStatus().isNoContent();
        user(list, id).jsonPath("$.login").isEqualTo("boris2")
                .jsonPath("$.phone").isEqualTo("+79005554433")
                .jsonPath("$.phone-confirmed").isEqualTo(true)
                .jsonPath("$.email").isEqualTo("");
    }

    @Test
    void secondLocalAccountIs409() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna"));

        // Creating the user with a login already gave it a local account, so a second POST is 409
        // and the login stays anna.
        local(list, id, "post", Map.of("login", "other")).expectStatus().isEqualTo(409);
        user(list, id).jsonPath("$.login").isEqualTo("anna");
    }

    @Test
    void localAccountReplacementKeepsTheRulesOfLogins() {
        UUID list = createList(Map.of());
        createUser(list, Map.of("presentation", "Anna", "login", "anna"));
        UUID id = createUser(list, Map.of("presentation", "Clara", "login", "clara"));

        // Each bad PUT is 400 and leaves clara unchanged: an empty login, then ANNA, which differs
        // from the other user's login anna only in case, then an e-mail that is not a valid
        // address.
        local(list, id, "put", Map.of("login", "")).expectStatus().isBadRequest();
        local(list, id, "put", Map.of("login", "ANNA")).expectStatus().isBadRequest();
        local(list, id, "put", Map.of("login", "clara", "email", "bad")).expectStatus().isBadRequest();
        // An unknown user id gives 404 even though the login is valid.
        local(list, UUID.randomUUID(), "put", Map.of("login", "x")).expectStatus().isNotFound();
        user(list, id).jsonPath("$.login").isEqualTo("clara");
    }

    @Test
    void esiaAccountIsCreatedReplacedAndDeleted() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));

        // SNILS is sent with dashes and a space and read back as digits only, so 123-456-789 01
        // becomes 12345678901.
        esia(list, id, "post", Map.of("account-service", ESIA, "esia-id", "1000123", "snils", "123-456-789 01"))
                .expectStatus().isNoContent();
        esiaAccount(list, id).expectBody().jsonPath("$.esia-id").isEqualTo("1000123")
                .jsonPath("$.snils").isEqualTo("12345678901");
        // A second POST while an ESIA account exists is 409, even with a different esia-id.
        esia(list, id, "post", Map.of("account-service", ESIA, "esia-id", "2")).expectStatus().isEqualTo(409);

        // PUT replaces the whole ESIA account: snils is missing from the body, so afterwards it is
        // gone and not kept.
        esia(list, id, "put", Map.of("account-service", ESIA, "esia-id", "2000456", "inn", "7707083893"))
                .expectStatus().isNoContent();
        esiaAccount(list, id).expectBody().jsonPath("$.esia-id").isEqualTo("2000456")
                .jsonPath("$.inn").isEqualTo("7707083893")
                .jsonPath("$.snils").doesNotExist();

        client().delete().uri(V1 + "/user-lists/{l}/users/{u}/esia-account", list, id).exchange()
                .expectStatus().isNoContent();
        // After deletion the GET still answers 200 with an empty body, and the user no longer
        // carries an esia-account field.
        esiaAccount(list, id).expectBody().isEmpty();
        user(list, id).jsonPath("$.esia-account").doesNotExist();
    }

    @Test
    void esiaAccountOfAnotherServiceTypeOrUnknownUserIsRefused() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));

        // An ESIA account whose account-service type is Cas is refused with 409.
        esia(list, id, "post", Map.of("account-service", Map.of("account-service-type", "Cas"), "esia-id", "1"))
                .expectStatus().isEqualTo(409);
        // An unknown user gives 404, and the empty read afterwards shows that neither failed
        // request stored an account.
        esia(list, UUID.randomUUID(), "post", Map.of("account-service", ESIA, "esia-id", "1"))
                .expectStatus().isNotFound();
        esiaAccount(list, id).expectBody().isEmpty();
    }

    @Test
    void accountsAreAddedListedAndDeleted() {
        // Services are given as Cas then Esia, so serviceId index 0 is the Cas service and index 1
        // the Esia service.
        UUID list = createList(Map.of("account-services-settings", List.of(
                Map.of("account-service", Map.of("id", "cas1", "account-service-type", "Cas")),
                Map.of("account-service", ESIA))));
        String cas = serviceId(list, 0);
        String esia = serviceId(list, 1);
        UUID id = createUser(list, Map.of("presentation", "Anna"));

        // The add response names the service both by its generated account-service-id and by the
        // id cas1 given in the list settings.
        addAccount(list, id, "anna-cas", cas).expectStatus().isOk().expectBody()
                .jsonPath("$.account-service-id").isEqualTo(cas)
                .jsonPath("$.account-service.id").isEqualTo("cas1");
        addAccount(list, id, "anna-esia", esia).expectStatus().isOk();
        accounts(list, id).jsonPath("$[*].id").value(containsInAnyOrder("anna-cas", "anna-esia"));

        // An account is deleted by its service id and its account id together in the path.
        client().delete().uri(V1 + "/user-lists/{l}/users/{u}/accounts/{s}/{a}", list, id, cas, "anna-cas")
                .exchange().expectStatus().isNoContent();
        // isEqualTo with a list checks exactly what remains: only anna-esia, still tied to the
        // Esia service.
        accounts(list, id).jsonPath("$[*].id").isEqualTo(List.of("anna-esia"))
                .jsonPath("$[0].account-service-id").isEqualTo(esia);
    }

    @Test
    void deletingAnAccountServiceDeletesItsAccountsInThatListOnly() {
        // The same settings create two lists, each with its own generated service ids, so the two
        // accounts named anna-cas belong to different services.
        Map<String, ?> settings = Map.of("account-services-settings", List.of(
                Map.of("account-service", Map.of("id", "cas1", "account-service-type", "Cas")),
                Map.of("account-service", ESIA)));
        UUID list = createList(settings);
        UUID other = createList(settings);
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        UUID otherId = createUser(other, Map.of("presentation", "Anna"));
        addAccount(list, id, "anna-cas", serviceId(list, 0)).expectStatus().isOk();
        addAccount(list, id, "anna-esia", serviceId(list, 1)).expectStatus().isOk();
        addAccount(other, otherId, "anna-cas", serviceId(other, 0)).expectStatus().isOk();

        // Deleting the first list's Cas service removes its accounts in that list, while the
        // second list's anna-cas stays.
        client().delete().uri(V1 + "/user-lists/{l}/account-services/{s}", list, serviceId(list, 0)).exchange()
                .expectStatus().isNoContent();
        accounts(list, id).jsonPath("$[*].id").isEqualTo(List.of("anna-esia"));
        accounts(other, otherId).jsonPath("$[*].id").isEqualTo(List.of("anna-cas"));
    }

    @Test
    void accountOfAnUnknownServiceIs404AndATwiceAddedOneIs409() {
        UUID list = createList(Map.of("account-services-settings", List.of(Map.of("account-service", ESIA))));
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        addAccount(list, id, "a", serviceId(list, 0)).expectStatus().isOk();

        // The same account id under the same service again is 409, a random service id not in the
        // list is 404, and only the first account remains.
        addAccount(list, id, "a", serviceId(list, 0)).expectStatus().isEqualTo(409);
        addAccount(list, id, "b", UUID.randomUUID().toString()).expectStatus().isNotFound();
        accounts(list, id).jsonPath("$.length()").isEqualTo(1);
    }

    /**
     * Uses POST when method is post and PUT for anything else, then sends the body; the caller
     * checks the status.
     */
    private ResponseSpec local(UUID list, UUID id, String method, Map<String, ?> body) {
        String uri = V1 + "/user-lists/{l}/users/{u}/local-account";
        return (method.equals("post") ? client().post().uri(uri, list, id) : client().put().uri(uri, list, id))
                .bodyValue(body).exchange();
    }

    private ResponseSpec esia(UUID list, UUID id, String method, Map<String, ?> body) {
        String uri = V1 + "/user-lists/{l}/users/{u}/esia-account";
        return (method.equals("post") ? client().post().uri(uri, list, id) : client().put().uri(uri, list, id))
                .bodyValue(body).exchange();
    }

    /**
     * Expects 200 even when the user has no ESIA account, in which case the body is empty.
     */
    private ResponseSpec esiaAccount(UUID list, UUID id) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}/esia-account", list, id).exchange()
                .expectStatus().isOk();
    }

    /**
     * Links an account id to a service by the service's generated account-service-id and not by
     * its type.
     */
    private ResponseSpec addAccount(UUID list, UUID id, String account, String service) {
        return client().post().uri(V1 + "/user-lists/{l}/users/{u}/accounts", list, id)
                .bodyValue(Map.of("id", account, "account-service-id", service)).exchange();
    }

    private BodyContentSpec accounts(UUID list, UUID id) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}/accounts", list, id).exchange()
                .expectStatus().isOk().expectBody();
    }

    private BodyContentSpec user(UUID list, UUID id) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, id).exchange()
                .expectStatus().isOk().expectBody();
    }

    /**
     * Reads the generated id of the service at the given position in the listing, where the
     * position follows the order the services were given at list creation.
     */
    private String serviceId(UUID list, int index) {
        List<?> services = client().get().uri(V1 + "/user-lists/{l}/account-services", list).exchange()
                .expectBody(List.class).returnResult().getResponseBody();
        return ((Map<?, ?>) services.get(index)).get("account-service-id").toString();
    }
}
