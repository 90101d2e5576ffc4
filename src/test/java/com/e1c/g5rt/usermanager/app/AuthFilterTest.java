/*
 * Checks the Basic authentication that guards every path under /user-manager, using the
 * admin:admin account that ApiTestSupport sends. Refused credentials give 401 with a
 * WWW-Authenticate: Basic challenge, and malformed credentials give 400. The nested class starts
 * its own context with a base path property and expects the same outcomes.
 */
package com.e1c.g5rt.usermanager.app;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.test.context.TestPropertySource;
import org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec;

/**
 * The Basic authentication of everything under /user-manager.
 */
class AuthFilterTest extends ApiTestSupport {

    private static final String LISTS = V1 + "/user-lists";

    @Test
    void rightNameAndPasswordPass() {
        client().get().uri(LISTS).exchange().expectStatus().isOk();
    }

    @Test
    void missingHeaderIs401WithABasicChallenge() {
        challenged(anonymous().get().uri(LISTS).exchange());
    }

    @Test
    void anotherSchemeIs401() {
        // The right credentials under a scheme other than Basic are still refused.
        challenged(withHeader(LISTS, "Bearer " + encode("admin:admin")));
    }

    @Test
    void wrongPasswordIs401() {
        challenged(withHeader(LISTS, "Basic " + encode("admin:wrong")));
    }

    @Test
    void unknownNameIs401() {
        challenged(withHeader(LISTS, "Basic " + encode("nobody:admin")));
    }

    @Test
    void credentialsThatAreNotBase64Are400() {
        // *** is not valid Base64, so the header counts as malformed (400) and not as wrong
        // credentials (401).
        withHeader(LISTS, "Basic ***").expectStatus().isBadRequest();
    }

    @Test
    void credentialsWithoutAColonAre400() {
        // Decodes correctly but has no colon to split the name from the password, so it is also
        // 400.
        withHeader(LISTS, "Basic " + encode("adminadmin")).expectStatus().isBadRequest();
    }

    @Test
    void userManagerAndEverythingBelowIsProtected() {
        // Both the /user-manager root and a path under it that does not exist are challenged
        // before any routing.
        challenged(anonymous().get().uri("/user-manager").exchange());
        challenged(anonymous().get().uri("/user-manager/no-such-page").exchange());
    }

    @Test
    void aPathThatOnlyStartsWithTheSameLettersIsNotProtected() {
        // Matching is by whole path segment: /user-managerX lies outside the guarded tree, reaches
        // normal routing, gives 404 and carries no challenge.
        anonymous().get().uri("/user-managerX").exchange().expectStatus().isNotFound()
                .expectHeader().doesNotExist(HttpHeaders.WWW_AUTHENTICATE);
    }

    @Nested
    @TestPropertySource(properties = "spring.webflux.base-path=/app")
    class UnderAContextPath extends ApiTestSupport {

        @Test
        void userManagerIsProtected() {
            // With spring.webflux.base-path set, an anonymous call is still challenged and the
            // admin call still gets 200.
            challenged(anonymous().get().uri(LISTS).exchange());
            client().get().uri(LISTS).exchange().expectStatus().isOk();
        }
    }

    private ResponseSpec withHeader(String uri, String authorization) {
        return anonymous().get().uri(uri).header(HttpHeaders.AUTHORIZATION, authorization).exchange();
    }

    private static void challenged(ResponseSpec response) {
        // Checks both the 401 status and a challenge value exactly equal to Basic.
        response.expectStatus().isUnauthorized().expectHeader().valueEquals(HttpHeaders.WWW_AUTHENTICATE, "Basic");
    }

    private static String encode(String text) {
        // UTF-8 bytes then standard Base64, the encoding that Basic credentials use.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
