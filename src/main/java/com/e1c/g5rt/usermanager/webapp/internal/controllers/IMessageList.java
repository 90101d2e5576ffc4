/*
 * Declares the localized error texts used by the controllers, each backed by a Russian template.
 * LocalizableFactory builds the implementation once into the shared Messages constant, and callers
 * invoke its methods to get finished strings. Numbered placeholders such as {0} and {1} take the
 * method arguments in declaration order.
 */
package com.e1c.g5rt.usermanager.webapp.internal.controllers;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

import java.util.UUID;

@Localizable
public interface IMessageList {

    /**
     * Single shared instance, referenced as IMessageList.Messages inside the lazy message
     * suppliers of NotFoundStatusException.
     */
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Пользователь с идентификатором {0} не найден.")
    String error_user_not_found_0(String identifier);

    @RuString("Пользователь не найден.")
    String error_user_not_found();

    @RuString("Список пользователей с идентификатором {0} не найден.")
    String error_user_list_not_found(String identifier);

    @RuString("Не указан логин пользователя.")
    String error_login_not_set();

    @RuString("Локальная учетная запись для пользователя {0} не найдена.")
    String error_local_account_not_exists(String identifier);

    /**
     * Argument order matters: the account service id fills {0} and the user list id fills {1},
     * matching the call in updateAccountServiceSettings.
     */
    @RuString("Сервис учетных записей с идентификатором \"{0}\" не найден в списке пользователей \"{1}\".")
    String account_service_id_0_not_found_in_user_list_1(UUID accountServiceId, UUID userListId);

    @RuString("Попытка установить телефон или email пользователя {0} без локальной учетной записи")
    String error_setting_contacts_without_local_account(String identifier);

    @RuString("Локальная учетная запись для пользователя {0} уже существует.")
    String error_local_account_already_exists(String identifier);

    @RuString("Неверный запрос. Необходимо указать значение поля \"{0}\".")
    String error_invalid_request(String fieldName);
}
