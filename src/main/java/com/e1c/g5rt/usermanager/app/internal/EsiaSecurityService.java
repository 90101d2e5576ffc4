/*
 * Signs bytes for a user list's ESIA account service and returns an encoded detached CMS
 * signature. sign fetches the list through UserListService and takes the additional settings of
 * the first account service equal to the requested type, provided that type is of ESIA kind. From
 * those settings it decodes a Base64 certificate and a PKCS#8 private key, and the certificate's
 * key algorithm picks both how the key is parsed and the SHA-256 signature algorithm. A missing
 * service surfaces as EsiaSigningOperationNotSupported; missing settings and any parsing or
 * signing failure surface as EsiaCryptoException.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.accountservice.ServiceType;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.usermanager.esia.security.EsiaCryptoException;
import com.e1c.g5rt.usermanager.esia.security.EsiaSigningOperationNotSupported;
import com.e1c.g5rt.usermanager.esia.security.IEsiaSecurityService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.springframework.stereotype.Component;

/**
 * Подпись данных для ЕСИА: отсоединенная подпись CMS ключом и сертификатом из дополнительных
 * настроек сервиса ЕСИА списка пользователей.
 */
@Component
class EsiaSecurityService implements IEsiaSecurityService {

    /**
     * Ключ PKCS#8 в Base64.
     */
    static final String PRIVATE_KEY_SETTING = "private-key";

    /**
     * Сертификат X.509 в Base64.
     */
    static final String CERTIFICATE_SETTING = "certificate";

    private final UserListService userListService;

    EsiaSecurityService(UserListService userListService) {
        this.userListService = userListService;
    }

    @Override
    public byte[] sign(UUID userListId, AccountServiceType accountServiceType, byte[] data)
            throws EsiaCryptoException, EsiaSigningOperationNotSupported {
        // An unknown list becomes an empty stream, and the ESIA test does not depend on the
        // element. An unknown list, a list without this type and a non-ESIA type therefore all end
        // as null below.
        Map<String, String> settings = userListService.findUserListById(UserListId.of(userListId)).stream()
                .flatMap(userList -> userList.accountServiceCapabilities().stream())
                .filter(capabilities -> capabilities.accountServiceType().equals(accountServiceType)
                        && accountServiceType.serviceType() == ServiceType.ESIA)
                .map(AccountServiceCapabilities::additional)
                .findFirst()
                .orElse(null);
        if (settings == null) {
            throw new EsiaSigningOperationNotSupported(IMessageList.Messages.no_esia_service_0_in_user_list_1(
                    String.valueOf(accountServiceType.serviceId()), userListId.toString()));
        }
        try {
            // The certificate is read first because its public key algorithm decides which
            // KeyFactory parses the private key.
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(decode(settings, CERTIFICATE_SETTING)));
            String keyAlgorithm = certificate.getPublicKey().getAlgorithm();
            PrivateKey key = KeyFactory.getInstance(keyAlgorithm)
                    .generatePrivate(new PKCS8EncodedKeySpec(decode(settings, PRIVATE_KEY_SETTING)));
            // For example, RSA gives SHA256withRSA and EC gives SHA256withECDSA; any other
            // algorithm name is appended as is, so DSA gives SHA256withDSA.
            String signatureAlgorithm = "SHA256with" + ("EC".equals(keyAlgorithm) ? "ECDSA" : keyAlgorithm);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(
                    new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                            .build(new JcaContentSignerBuilder(signatureAlgorithm).build(key), certificate));
            // Embeds the signer certificate in the signature, so a verifier can find it there.
            generator.addCertificates(new JcaCertStore(List.of(certificate)));
            // false leaves the content out of the signature, making it detached: whoever verifies
            // it must supply the same data bytes.
            return generator.generate(new CMSProcessableByteArray(data), false).getEncoded();
        } catch (GeneralSecurityException | OperatorCreationException | CMSException | IOException
                 | IllegalArgumentException | ClassCastException e) {
            // Base64 the decoder rejects surfaces as IllegalArgumentException and is wrapped here
            // too; String.valueOf turns a null cause message into the text null.
            throw new EsiaCryptoException(IMessageList.Messages.esia_signing_failed_0(String.valueOf(e.getMessage())), e);
        }
    }

    /**
     * A setting absent from the map fails before decoding and names the missing key; the MIME
     * decoder ignores line separators, so line-wrapped Base64 is accepted.
     */
    private static byte[] decode(Map<String, String> settings, String name) throws EsiaCryptoException {
        String value = settings.get(name);
        if (value == null) {
            throw new EsiaCryptoException(IMessageList.Messages.esia_setting_0_missing(name));
        }
        return Base64.getMimeDecoder().decode(value);
    }
}
