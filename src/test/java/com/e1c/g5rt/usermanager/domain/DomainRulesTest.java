/*
 * Checks the domain rules of user-manager value types and entities through their public factories
 * and mutators alone. It covers parsing and normalising logins, e-mails and telephones, and
 * dropping an e-mail confirmation when the address changes. It also covers storing only a salted
 * hash on password reset, keeping a copied user apart from its source, and allowing one
 * account-service capability per service type in a user list.
 */
package com.e1c.g5rt.usermanager.domain;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.e1c.g5rt.usermanager.domain.accountservice.AccountServiceType;
import com.e1c.g5rt.usermanager.domain.accountservice.ServiceType;
import com.e1c.g5rt.usermanager.domain.common.Email;
import com.e1c.g5rt.usermanager.domain.common.Telephone;
import com.e1c.g5rt.usermanager.domain.localaccount.LocalAccount;
import com.e1c.g5rt.usermanager.domain.localaccount.Login;
import com.e1c.g5rt.usermanager.domain.localaccount.Password;
import com.e1c.g5rt.usermanager.domain.user.Claims;
import com.e1c.g5rt.usermanager.domain.user.User;
import com.e1c.g5rt.usermanager.domain.user.UserId;
import com.e1c.g5rt.usermanager.domain.user.UserPresentation;
import com.e1c.g5rt.usermanager.domain.userlist.AccountServiceCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListCapabilities;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;
import com.e1c.g5rt.utils.crypto.HashingAlgorithm;
import com.e1c.g5rt.utils.crypto.G5AesSivKey;

import java.util.Map;

import org.junit.jupiter.api.Test;

class DomainRulesTest {

    @Test
    void valuesAreCheckedAndNormalized() {
        // A login of only whitespace is rejected rather than trimmed to an empty value.
        assertThatThrownBy(() -> Login.parse(" ")).isInstanceOf(EntityValidationException.class);
        assertThatThrownBy(() -> Email.parse("no-at-sign")).isInstanceOf(EntityValidationException.class);
        assertThatThrownBy(() -> Telephone.parse("12ab")).isInstanceOf(EntityValidationException.class);
        // Surrounding spaces are trimmed and case is folded, so " Ivan " and "ivan" parse to equal
        // logins.
        assertThat(Login.parse(" Ivan ")).isEqualTo(Login.parse("ivan"));
        assertThat(Email.parse(" Ivan@Example.COM ").toNormalizedString()).isEqualTo("ivan@example.com");
        // Spaces, parentheses and dashes are dropped while the leading plus stays, so "+7 (900)
        // 123-45-67" becomes "+79001234567".
        assertThat(Telephone.parse("+7 (900) 123-45-67").toNormalizedString()).isEqualTo("+79001234567");
    }

    @Test
    void aChangedContactIsNoLongerConfirmed() {
        LocalAccount account = LocalAccount.createAccount(Login.parse("ivan"));
        account.setEmail("ivan@example.com");
        account.confirmEmail();

        // The new address differs from the confirmed one, so the earlier confirmation must not
        // carry over.
        account.setEmail("other@example.com");

        assertThat(account.isEmailConfirmed()).isFalse();
    }

    @Test
    void resetPasswordKeepsOnlyAHashThatMustBeChanged() {
        LocalAccount account = LocalAccount.createAccount(Login.parse("ivan"));

        account.passwordAuthentication().resetPassword(Password.of("Secret-1"));

        var auth = account.passwordAuthentication();
        assertThat(auth.changeRequired()).isTrue();
        // Rehashing the plain text with the stored salt and algorithm must give the stored hash,
        // because equal text and salt yield equal Base64 text. For PBKDF2's 256-bit result that is
        // 32 bytes, or 44 Base64 characters.
        assertThat(auth.hash()).isEqualTo(auth.hash().getAlgorithm().hash("Secret-1", auth.salt()));
        assertThat(auth.hash().getAlgorithm()).isEqualTo(HashingAlgorithm.PBKDF2_HMAC_SHA256);
    }

    @Test
    void aCopiedUserChangesApartFromItsSource() {
        UserList list = UserList.create(UserListId.create(), "Staff", UserListCapabilities.builder().build());
        User user = User.create(UserPresentation.create(UserId.create(), list, "Ivan", Claims.empty(),
                G5AesSivKey.generate()));
        user.registerLocalAccount(LocalAccount.createAccount(Login.parse("ivan")));

        User copy = User.copyOf(user);
        // Both changes go through the copy only; the assertions below read the source.
        copy.localAccount().setEmail("ivan@example.com");
        copy.secondFactorAuthentication().setUseAlways(true);

        assertThat(user.localAccount().email()).isNull();
        assertThat(user.secondFactorAuthentication().isUseAlways()).isFalse();
        // The source still holds its own local account after the copy is edited, so registering a
        // second one is refused.
        assertThatThrownBy(() -> user.registerLocalAccount(LocalAccount.createAccount(Login.parse("petr"))))
                .isInstanceOf(EntityAlreadyExistsException.class);
    }

    @Test
    void aListHoldsOneServiceOfEachType() {
        UserList list = UserList.create(UserListId.create(), "Staff", UserListCapabilities.builder().build());
        AccountServiceType esia = AccountServiceType.of(ServiceType.ESIA, "esia");
        list.registerAccountServiceCapability(AccountServiceCapabilities.of(esia, false, Map.of(), true));

        // An equal ESIA service type is refused even with different flags.
        assertThatThrownBy(() -> list.registerAccountServiceCapability(
                AccountServiceCapabilities.of(AccountServiceType.of(ServiceType.ESIA, "esia"), true, Map.of(), false)))
                .isInstanceOf(EntityAlreadyExistsException.class);
        // Replacing the list's capabilities with an empty set keeps the service capability already
        // registered.
        assertThat(list.withCapabilities(UserListCapabilities.builder().build()).accountServiceCapabilities())
                .hasSize(1);
    }
}
