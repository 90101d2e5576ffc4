/*
 * Drives the user endpoints end to end. It covers creating users and reading them back with
 * normalised contacts, renaming, deleting, resetting passwords, access tokens, and second-factor
 * settings for one user, several or all, along with the v2 listing and whole-user replacement.
 * Each test makes its own list and users through the inherited helpers. The read helpers and
 * manyUsers assert 200 and 204, while replaceV2 returns the unchecked response so tests can expect
 * 404. The v2 replacement starts from the user's v1 representation, so the PUT body carries every
 * field the service returned.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.BodyContentSpec;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

/**
 * The v1 user handlers (other than accounts) and the v2 user handlers.
 */
class UsersApiTest extends ApiTestSupport {

    @Test
    void createdUserIsReadBack() {
        UUID list = createList(Map.of());
        // Mixed case and a formatted phone go in; the read-back expects the login and email
        // lower-cased and the phone reduced to +79001112233.
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "Anna",
                "email", "Anna@Example.org", "phone", "+7 900 111-22-33"));

        user(list, id).jsonPath("$.presentation").isEqualTo("Anna")
                .jsonPath("$.login").isEqualTo("anna")
                .jsonPath("$.email").isEqualTo("anna@example.org")
                .jsonPath("$.phone").isEqualTo("+79001112233")
                .jsonPath("$.user-list-id").isEqualTo(list.toString());
    }

    @Test
    void presentationIsReplaced() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Old"));

        client().put().uri(V1 + "/user-lists/{l}/users/{u}/presentation", list, id)
                .bodyValue(Map.of("presentation", "New")).exchange().expectStatus().isNoContent();

        user(list, id).jsonPath("$.presentation").isEqualTo("New");
    }

    @Test
    void deletedUserIsGone() {
        UUID list = createList(Map.of());
        UUID gone = createUser(list, Map.of("presentation", "Gone"));
        UUID kept = createUser(list, Map.of("presentation", "Kept"));

        // Two users exist so the listing after deletion can show exactly one, the kept user,
        // remaining.
        client().delete().uri(V1 + "/user-lists/{l}/users/{u}", list, gone).exchange().expectStatus().isNoContent();

        client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, gone).exchange().expectStatus().isNotFound();
        users(list).jsonPath("$[*].id").isEqualTo(List.of(kept.toString()));
    }

    @Test
    void resetPasswordSetsATemporaryPasswordToChange() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna"));

        // The read-back checks only that a change is required and that a hash exists, not the
        // password itself.
        client().post().uri(V1 + "/user-lists/{l}/users/{u}/reset-password", list, id)
                .bodyValue(Map.of("temp-password", "Temp-Pass-1")).exchange().expectStatus().isNoContent();

        user(list, id).jsonPath("$.password-auth.change-required").isEqualTo(true)
                .jsonPath("$.password-auth.secret.hash").isNotEmpty();
    }

    @Test
    void resetPasswordWithoutLocalAccountIs400() {
        UUID list = createList(Map.of());
        // The user has no login, and the reset must be refused with 400.
        UUID id = createUser(list, Map.of("presentation", "NoLogin"));

        client().post().uri(V1 + "/user-lists/{l}/users/{u}/reset-password", list, id)
                .bodyValue(Map.of("temp-password", "Temp-Pass-1")).exchange().expectStatus().isBadRequest();
    }

    @Test
    void accessTokensAreAddedListedAndDeleted() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        String tokens = V1 + "/user-lists/{l}/users/{u}/access-tokens";
        // The first token's id is kept for the later delete.
        String ci = client().post().uri(tokens, list, id).bodyValue(Map.of("description", "ci"))
                .exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get("id").toString();
        // The creation response carries the token value along with the description.
        client().post().uri(tokens, list, id).bodyValue(Map.of("description", "cli")).exchange()
                .expectStatus().isOk().expectBody().jsonPath("$.value").isNotEmpty()
                .jsonPath("$.description").isEqualTo("cli");

        client().get().uri(tokens, list, id).exchange().expectStatus().isOk().expectBody()
                .jsonPath("$[*].description").value(containsInAnyOrder("ci", "cli"));
        // Only a 2xx status is required for deletion.
        client().delete().uri(tokens + "/{t}", list, id, ci).exchange().expectStatus().is2xxSuccessful();

        client().get().uri(tokens, list, id).exchange().expectBody()
                .jsonPath("$[*].description").isEqualTo(List.of("cli"));
    }

    @Test
    void secondFactorIsReplacedDisabledAndEnabled() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));

        // PUT sets use-always and the priority order, and the read-back expects EMAIL before SMS
        // as sent.
        client().put().uri(V1 + "/user-lists/{l}/users/{u}/2fa", list, id)
                .bodyValue(Map.of("use-always", true, "priority-list", List.of(Map.of("type", "EMAIL"),
                        Map.of("type", "SMS"))))
                .exchange().expectStatus().isNoContent();
        secondFactor(list, id).jsonPath("$.use-always").isEqualTo(true)
                .jsonPath("$.priority-list[*].type").isEqualTo(List.of("EMAIL", "SMS"));

        // Disabling clears use-always but keeps both priority entries.
        client().post().uri(V1 + "/user-lists/{l}/users/{u}/2fa/disable", list, id).exchange()
                .expectStatus().isNoContent();
        secondFactor(list, id).jsonPath("$.use-always").isEqualTo(false)
                .jsonPath("$.priority-list.length()").isEqualTo(2);

        client().post().uri(V1 + "/user-lists/{l}/users/{u}/2fa/enable", list, id).exchange()
                .expectStatus().isNoContent();
        secondFactor(list, id).jsonPath("$.use-always").isEqualTo(true);
    }

    @Test
    void secondFactorIsSetForTheNamedUsersOrForAll() {
        UUID list = createList(Map.of());
        UUID a = createUser(list, Map.of("presentation", "A"));
        UUID b = createUser(list, Map.of("presentation", "B"));
        UUID c = createUser(list, Map.of("presentation", "C"));

        // The users list includes a random id that matches no user, and the call still answers
        // 204; user c is not named and stays disabled.
        manyUsers(list, Map.of("users", List.of(a, b, UUID.randomUUID()), "second-factor-auth",
                Map.of("use-always", true, "priority-list", List.of(Map.of("type", "SMS")))));
        secondFactor(list, a).jsonPath("$.use-always").isEqualTo(true);
        secondFactor(list, b).jsonPath("$.priority-list[0].type").isEqualTo("SMS");
        secondFactor(list, c).jsonPath("$.use-always").isEqualTo(false);

        // With no users field, the setting applies to every user of the list, so c is now enabled.
        manyUsers(list, Map.of("second-factor-auth", Map.of("use-always", true)));
        secondFactor(list, c).jsonPath("$.use-always").isEqualTo(true);
    }

    @Test
    void v2ListsTheUsersOfAllLists() {
        UUID first = createUser(createList(Map.of()), Map.of("presentation", "First"));
        UUID second = createUser(createList(Map.of()), Map.of("presentation", "Second"));

        // Uses hasItems because users from other tests may also be present.
        client().get().uri(V2 + "/user-lists/users").exchange().expectStatus().isOk().expectBody()
                .jsonPath("$[*].id").value(hasItems(first.toString(), second.toString()));
    }

    @Test
    void v2ReplacedUserIsReadBack() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna", "login", "anna"));
        // The v1 body is copied into a HashMap so putAll can overwrite the changed fields before
        // the v2 PUT.
        Map<String, Object> body = userMap(list, id);
        body.putAll(Map.of("presentation", "Anna K.", "login", "anna.k", "email", "ak@example.org"));

        replaceV2(list, id, body).expectStatus().isNoContent();

        user(list, id).jsonPath("$.presentation").isEqualTo("Anna K.")
                .jsonPath("$.login").isEqualTo("anna.k")
                .jsonPath("$.email").isEqualTo("ak@example.org");
    }

    @Test
    void v2ReplaceOfAnotherUserOrListIs404() {
        UUID list = createList(Map.of());
        UUID id = createUser(list, Map.of("presentation", "Anna"));
        Map<String, Object> body = userMap(list, id);

        // A random user in an existing list, then an existing user under a random list; both must
        // answer 404.
        replaceV2(list, UUID.randomUUID(), body).expectStatus().isNotFound();
        replaceV2(UUID.randomUUID(), id, body).expectStatus().isNotFound();
    }

    @Test
    void unknownUserOrListIs404() {
        UUID list = createList(Map.of());

        client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, UUID.randomUUID()).exchange()
                .expectStatus().isNotFound();
        // Creating a user in an unknown list answers 404, as does listing that list's users.
        client().post().uri(V1 + "/user-lists/{l}/users", UUID.randomUUID()).bodyValue(Map.of("presentation", "X"))
                .exchange().expectStatus().isNotFound();
        client().get().uri(V1 + "/user-lists/{l}/users", UUID.randomUUID()).exchange().expectStatus().isNotFound();
    }

    @Test
    void loginUsedInTheListIs409() {
        UUID list = createList(Map.of());
        createUser(list, Map.of("presentation", "Anna", "login", "anna"));

        // Login uniqueness within a list ignores case, so "ANNA" clashes with "anna" and the call
        // answers 409.
        client().post().uri(V1 + "/user-lists/{l}/users", list).bodyValue(Map.of("presentation", "B", "login", "ANNA"))
                .exchange().expectStatus().isEqualTo(409);
        // The same login is created again in a fresh list, where no clash is expected, so
        // uniqueness holds per list.
        createUser(createList(Map.of()), Map.of("presentation", "Anna", "login", "anna"));
    }

    @Test
    void contactsWithoutLoginOrABadEmailAre400() {
        UUID list = createList(Map.of());

        // An empty login with an email present must be refused with 400.
        client().post().uri(V1 + "/user-lists/{l}/users", list)
                .bodyValue(Map.of("presentation", "A", "login", "", "email", "a@example.org"))
                .exchange().expectStatus().isBadRequest();
        client().post().uri(V1 + "/user-lists/{l}/users", list)
                .bodyValue(Map.of("presentation", "A", "login", "a", "email", "not-an-email"))
                .exchange().expectStatus().isBadRequest();
        // Neither rejected request created a user.
        users(list).jsonPath("$.length()").isEqualTo(0);
    }

    private BodyContentSpec user(UUID list, UUID id) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, id).exchange()
                .expectStatus().isOk().expectBody();
    }

    private BodyContentSpec users(UUID list) {
        return client().get().uri(V1 + "/user-lists/{l}/users", list).exchange().expectStatus().isOk().expectBody();
    }

    /**
     * The decoded body is a raw Map, so converting it to Map<String, Object> is an unchecked step.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> userMap(UUID list, UUID id) {
        return new HashMap<>(client().get().uri(V1 + "/user-lists/{l}/users/{u}", list, id).exchange()
                .expectBody(Map.class).returnResult().getResponseBody());
    }

    private ResponseSpec replaceV2(UUID list, UUID id, Map<String, Object> body) {
        return client().put().uri(V2 + "/user-lists/{l}/users/{u}", list, id).bodyValue(body).exchange();
    }

    private BodyContentSpec secondFactor(UUID list, UUID id) {
        return client().get().uri(V1 + "/user-lists/{l}/users/{u}/2fa", list, id).exchange()
                .expectStatus().isOk().expectBody();
    }

    private void manyUsers(UUID list, Map<String, ?> body) {
        client().post().uri(V1 + "/user-lists/{l}/users/2fa", list).bodyValue(body).exchange()
                .expectStatus().isNoContent();
    }
}
