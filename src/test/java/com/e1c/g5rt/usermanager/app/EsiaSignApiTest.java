/*
 * Tests the ESIA signing endpoint end to end. A list is created with one service whose additional
 * settings carry a Base64 private key and certificate, and then /esia/sign is asked to sign fixed
 * data for that list and service. The detached CMS signature that comes back is verified against
 * the same certificate with Bouncy Castle. A service that is not ESIA gives 404, and an ESIA
 * service without key material gives 409.
 */
package com.e1c.g5rt.usermanager.app;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;

class EsiaSignApiTest extends ApiTestSupport {

    /**
     * Uses the platform default charset, but the same bytes are both sent and used for
     * verification, so the charset does not change the outcome.
     */
    private static final byte[] DATA = "data to sign".getBytes();

    @Test
    void signsWithTheKeyOfTheListsEsiaService() throws Exception {
        // A fresh RSA key pair of the provider's default size is made for each run.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=esia");
        // Self-signed: issuer and subject are both CN=esia, serial 1, valid from now for 86 400
        // 000 ms (24 hours), signed with SHA256withRSA by its own private key.
        X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(
                new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(),
                        new Date(System.currentTimeMillis() + 86_400_000L), name, keys.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
        // getEncoded gives the private key in PKCS#8 and the certificate in DER; both go into the
        // service settings as Base64 strings.
        UUID listId = listWithService("Esia", Map.of(
                "private-key", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
                "certificate", Base64.getEncoder().encodeToString(certificate.getEncoded())));

        Map<?, ?> signed = sign(listId, "Esia").expectStatus().isOk()
                .expectBody(Map.class).returnResult().getResponseBody();

        // The response holds only the signature, so the signed content DATA is given back to
        // CMSSignedData so that it can be checked.
        CMSSignedData signature = new CMSSignedData(new CMSProcessableByteArray(DATA),
                Base64.getDecoder().decode(signed.get("data").toString()));
        // Only the first signer is checked; the endpoint is expected to add exactly one.
        SignerInformation signer = signature.getSignerInfos().getSigners().iterator().next();
        assertThat(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate))).isTrue();
    }

    @Test
    void refusesAServiceThatIsNotEsiaAndAnEsiaServiceWithoutKey() {
        // A Cas service is not an ESIA service, so signing through it gives 404; an Esia service
        // whose settings hold no key or certificate gives 409.
        sign(listWithService("Cas", Map.of()), "Cas").expectStatus().isNotFound();
        sign(listWithService("Esia", Map.of()), "Esia").expectStatus().isEqualTo(409);
    }

    /**
     * Builds a list with one enabled service whose fixed id svc matches the id that sign sends, so
     * the request addresses this service.
     */
    private UUID listWithService(String type, Map<String, String> settings) {
        return createList(Map.of("account-services-settings", List.of(Map.of(
                "account-service", Map.of("id", "svc", "account-service-type", type),
                "additional-settings", settings, "enabled", true))));
    }

    private org.springframework.test.web.reactive.server.WebTestClient.ResponseSpec sign(UUID listId, String type) {
        // The data is sent as Base64, the service is named by id and type inside account-service,
        // and the list is named by user-list-id.
        return client().post().uri(V1 + "/esia/sign").bodyValue(Map.of(
                "account-service", Map.of("id", "svc", "account-service-type", type),
                "user-list-id", listId, "data", Base64.getEncoder().encodeToString(DATA))).exchange();
    }
}
