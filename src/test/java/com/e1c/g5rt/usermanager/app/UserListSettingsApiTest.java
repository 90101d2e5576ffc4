/*
 * Exercises the per-list settings endpoints end to end. It covers the password policy, the
 * personal-data flag, self-registration, email and telephone confirmation, SMS and SMTP gateways,
 * and the v2 replacements of self-registration and activations. Each test starts from a fresh list
 * made by the inherited createList, so no test depends on another's state. Each write (PUT, POST
 * or DELETE) is checked by reading back either the settings sub-resource through read or the whole
 * list through list. The private helpers build the v1 settings URI and assert the expected status
 * before handing back a body or a generated id.
 */
package com.e1c.g5rt.usermanager.app;

import static org.hamcrest.Matchers.contains;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.test.web.reactive.server.WebTestClient.BodyContentSpec;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

class UserListSettingsApiTest extends ApiTestSupport {

    /**
     * Holds the JSON field name that carries an SMS gateway's id, not an id value; add uses it to
     * pick the new id out of the creation response.
     */
    private static final String SMS_ID = "sms-gateway-id";

    @Test
    void passwordPolicyIsReplacedEnabledAndDisabled() {
        UUID id = createList(Map.of());
        // A list created with an empty body starts with a minimum password length of 8; the
        // bad-request test relies on this default too.
        read(id, "/passwords").jsonPath("$.min-length").isEqualTo(8);

        // PUT replaces the whole policy at once; the read that follows checks fields beyond
        // min-length to show every value of policy(10, 64) was stored.
        client().put().uri(settings(id, "/passwords")).bodyValue(policy(10, 64))
                .exchange().expectStatus().isNoContent();
        read(id, "/passwords").jsonPath("$.min-length").isEqualTo(10)
                .jsonPath("$.max-length").isEqualTo(64)
                .jsonPath("$.must-contain-symbol").isEqualTo("!#")
                .jsonPath("$.prohibit-previous-passwords").isEqualTo(3);

        // Enabling the policy is a step separate from storing it; the list view then shows the
        // flag and the min-length of 10 stored earlier, so enabling keeps the stored values.
        post(id, "/passwords/enable");
        list(id).jsonPath("$.password-policy-enabled").isEqualTo(true)
                .jsonPath("$.password-policy.min-length").isEqualTo(10);
        post(id, "/passwords/disable");
        list(id).jsonPath("$.password-policy-enabled").isEqualTo(false);
    }

    @Test
    void includePersonalDataIsDisabledAndEnabled() {
        UUID id = createList(Map.of());
        String path = "/include-personal-data-in-messages";
        // Personal data in messages defaults to true, so the test disables it first to observe a
        // change.
        read(id, path).jsonPath("$.include-personal-data-in-messages").isEqualTo(true);

        post(id, path + "/disable");
        read(id, path).jsonPath("$.include-personal-data-in-messages").isEqualTo(false);
        post(id, path + "/enable");
        read(id, path).jsonPath("$.include-personal-data-in-messages").isEqualTo(true);
    }

    @Test
    void selfRegistrationIsEnabledAndDisabled() {
        UUID id = createList(Map.of());

        post(id, "/self-registration/enable");
        // The same state shows twice in the list view, as the nested self-registration.enabled and
        // the flat self-registration-enabled, and both must read true.
        list(id).jsonPath("$.self-registration.enabled").isEqualTo(true)
                .jsonPath("$.self-registration-enabled").isEqualTo(true);
        post(id, "/self-registration/disable");
        list(id).jsonPath("$.self-registration.enabled").isEqualTo(false);
    }

    @Test
    void emailAndTelephoneConfirmationAreEnabledAndDisabled() {
        UUID id = createList(Map.of());

        post(id, "/user-email-confirmation/enable");
        // Turning on email confirmation leaves telephone confirmation false, so the two flags
        // change independently.
        list(id).jsonPath("$.need-confirm-user-email").isEqualTo(true)
                .jsonPath("$.need-confirm-user-telephone").isEqualTo(false);
        post(id, "/user-telephone-confirmation/enable");
        list(id).jsonPath("$.need-confirm-user-telephone").isEqualTo(true);

        post(id, "/user-email-confirmation/disable");
        post(id, "/user-telephone-confirmation/disable");
        // contains needs exactly two activation entries, both with is-enabled false and in that
        // order; an extra or missing entry fails.
        list(id).jsonPath("$.activations[*].is-enabled").value(contains(false, false));
    }

    @Test
    void smsGatewaysAreAddedReplacedAndDeleted() {
        UUID id = createList(Map.of());
        // Two gateways are added so the later PUT and DELETE can be shown to touch only the
        // targeted entry.
        String first = add(id, "/sms-gateways", Map.of("url", "https://sms1", "application-id", "a1"), SMS_ID);
        String second = add(id, "/sms-gateways", Map.of("url", "https://sms2", "application-id", "a2"), SMS_ID);

        client().put().uri(settings(id, "/sms-gateways/" + second))
                .bodyValue(Map.of("sms-gateway-id", second, "url", "https://sms3", "application-id", "a3"))
                .exchange().expectStatus().isNoContent();
        // The replaced second gateway keeps its place and takes the new url, while the first is
        // untouched.
        read(id, "/sms-gateways").jsonPath("$[*].url").value(contains("https://sms1", "https://sms3"));

        client().delete().uri(settings(id, "/sms-gateways/" + first)).exchange().expectStatus().isNoContent();
        // After deleting the first gateway, only the second id remains.
        read(id, "/sms-gateways").jsonPath("$[*].sms-gateway-id").value(contains(second));
    }

    @Test
    void smtpGatewaysAreAddedReplacedAndDeleted() {
        UUID id = createList(Map.of());
        // The first gateway is sent without a port; the later read expects 465 for it, so the
        // service supplies that port when it is omitted.
        String first = add(id, "/smtp-gateways", Map.of("server", "smtp1", "sender-address", "a@x.ru"),
                "smtp-gateway-id");
        String second = add(id, "/smtp-gateways", Map.of("server", "smtp2", "port", 587, "sender-address", "b@x.ru"),
                "smtp-gateway-id");

        client().put().uri(settings(id, "/smtp-gateways/" + second))
                .bodyValue(Map.of("smtp-gateway-id", second, "server", "smtp3", "port", 25, "sender-address", "c@x.ru"))
                .exchange().expectStatus().isNoContent();
        // Ports read back as 465 (supplied for the first) and 25 (the replacement's); the 587 sent
        // at creation is gone, so PUT replaces the gateway rather than merging fields.
        read(id, "/smtp-gateways").jsonPath("$[*].server").value(contains("smtp1", "smtp3"))
                .jsonPath("$[*].port").value(contains(465, 25));

        client().delete().uri(settings(id, "/smtp-gateways/" + first)).exchange().expectStatus().isNoContent();
        read(id, "/smtp-gateways").jsonPath("$[*].smtp-gateway-id").value(contains(second));
    }

    @Test
    void minPasswordLengthAboveMaxIsBadRequestAndChangesNothing() {
        UUID id = createList(Map.of());

        // policy(30, 12) sets the minimum above the maximum, which must be refused with 400.
        client().put().uri(settings(id, "/passwords")).bodyValue(policy(30, 12))
                .exchange().expectStatus().isBadRequest();

        // Reading back the defaults 8 and 128 proves that the rejected PUT stored nothing.
        read(id, "/passwords").jsonPath("$.min-length").isEqualTo(8).jsonPath("$.max-length").isEqualTo(128);
    }

    @Test
    void unknownGatewayIdChangesNothing() {
        // The controller comments promise 204 here, not 404: an unknown gateway id matches no entry.
        UUID id = createList(Map.of());
        // One real gateway is created so the final read can show it survives both calls made with
        // a random id.
        String sms = add(id, "/sms-gateways", Map.of("url", "https://sms1", "application-id", "a1"), SMS_ID);
        String unknown = UUID.randomUUID().toString();

        // The body carries no sms-gateway-id field, and the call must still answer 204.
        client().put().uri(settings(id, "/sms-gateways/" + unknown))
                .bodyValue(Map.of("url", "https://x", "application-id", "x")).exchange().expectStatus().isNoContent();
        client().delete().uri(settings(id, "/sms-gateways/" + unknown)).exchange().expectStatus().isNoContent();

        read(id, "/sms-gateways").jsonPath("$[*].sms-gateway-id").value(contains(sms));
    }

    @Test
    void unknownListIsNotFound() {
        // A random UUID names no list; GET, a body-less toggle, a POST with a body and a v2 POST
        // must each answer 404.
        UUID unknown = UUID.randomUUID();
        client().get().uri(settings(unknown, "/passwords")).exchange().expectStatus().isNotFound();
        client().post().uri(settings(unknown, "/self-registration/enable")).exchange().expectStatus().isNotFound();
        client().post().uri(settings(unknown, "/sms-gateways")).bodyValue(Map.of("url", "u", "application-id", "a"))
                .exchange().expectStatus().isNotFound();
        v2(unknown, "/activation", List.of()).expectStatus().isNotFound();
    }

    @Test
    void v2SelfRegistrationIsReplaced() {
        UUID id = createList(Map.of());

        // v2 replaces the whole self-registration block in one POST, and all three flags are then
        // read from the nested object.
        v2(id, "/self-registration", Map.of("enabled", true, "email-required", true, "telephone-required", true))
                .expectStatus().isNoContent();
        list(id).jsonPath("$.self-registration.enabled").isEqualTo(true)
                .jsonPath("$.self-registration.email-required").isEqualTo(true)
                .jsonPath("$.self-registration.telephone-required").isEqualTo(true);

        // A body holding only enabled=false is accepted, and the flat self-registration-enabled
        // field follows it.
        v2(id, "/self-registration", Map.of("enabled", false)).expectStatus().isNoContent();
        list(id).jsonPath("$.self-registration-enabled").isEqualTo(false);
    }

    @Test
    void v2ActivationsAreReplaced() {
        // The list is created with personal data off so the test can show the activation call
        // leaves that setting alone.
        UUID id = createList(Map.of("include-personal-data-in-messages", false));

        v2(id, "/activation", List.of(Map.of("type", "EMAIL", "is-enabled", true),
                Map.of("type", "SMS", "is-enabled", false))).expectStatus().isNoContent();
        // Activations keep request order, and the enabled EMAIL entry also shows up as
        // need-confirm-user-email true.
        list(id).jsonPath("$.activations[*].type").value(contains("EMAIL", "SMS"))
                .jsonPath("$.need-confirm-user-email").isEqualTo(true)
                .jsonPath("$.include-personal-data-in-messages").isEqualTo(false);

        // An empty array replaces every activation instead of keeping the old ones.
        v2(id, "/activation", List.of()).expectStatus().isNoContent();
        list(id).jsonPath("$.activations.length()").isEqualTo(0);
    }

    /**
     * Joins the pieces by plain concatenation, so path must be empty or start with "/";
     * settings(id, "/passwords") yields V1 + "/user-lists/<id>/settings/passwords".
     */
    private static String settings(UUID id, String path) {
        return V1 + "/user-lists/" + id + "/settings" + path;
    }

    /**
     * Only the two lengths vary; the other fields are fixed so that a test can read them back
     * after a PUT.
     */
    private static Map<String, Object> policy(int min, int max) {
        return Map.of("min-length", min, "max-length", max,
                "must-contain-upper-case", true, "must-contain-lower-case", true, "must-contain-symbol", "!#",
                "must-contain-digit", true, "allowed-alphabet", "", "prohibit-previous-passwords", 3);
    }

    /**
     * Asserts 200 before returning the body, so a wrong status fails at the read instead of at a
     * later JSON path.
     */
    private BodyContentSpec read(UUID id, String path) {
        return client().get().uri(settings(id, path)).exchange().expectStatus().isOk().expectBody();
    }

    /**
     * Reads the whole list resource, where changes to settings must also be visible.
     */
    private BodyContentSpec list(UUID id) {
        return client().get().uri(V1 + "/user-lists/{id}", id).exchange().expectStatus().isOk().expectBody();
    }

    /**
     * Serves the body-less enable and disable toggles, each of which must answer 204.
     */
    private void post(UUID id, String path) {
        client().post().uri(settings(id, path)).exchange().expectStatus().isNoContent();
    }

    /**
     * Posts the gateway, expects 200, and returns the value under idField from the decoded
     * response map; if that field is absent, get returns null and toString throws, failing the
     * test.
     */
    private String add(UUID id, String path, Map<String, ?> gateway, String idField) {
        return client().post().uri(settings(id, path)).bodyValue(gateway).exchange().expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody().get(idField).toString();
    }

    /**
     * Returns the response without a status check, because callers expect either 204 or 404.
     */
    private ResponseSpec v2(UUID id, String path, Object body) {
        return client().post().uri(V2 + "/user-lists/{id}/settings" + path, id).bodyValue(body).exchange();
    }
}
