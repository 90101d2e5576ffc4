/*
 * Localized message catalog: Messages is the implementation built by LocalizableFactory.create,
 * and each method returns its Russian template from RuString with the arguments filled in. The
 * digits in a method name mark the placeholders its arguments fill, in parameter order. Some
 * callers wrap these calls in Supplier lambdas handed to exceptions, so the text is built only
 * when read; others call them directly when the exception is created.
 */
package com.e1c.g5rt.usermanager.app.internal;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

/**
 * Сообщения служб менеджера пользователей.
 */
@Localizable
interface IMessageList {

    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    @RuString("Список пользователей с идентификатором {0} не найден.")
    String user_list_0_not_found(String userListId);

    @RuString("Список пользователей с идентификатором {0} уже существует.")
    String user_list_0_already_exists(String userListId);

    @RuString("Не задано представление списка пользователей.")
    String user_list_presentation_not_set();

    /**
     * Filled from the password policy, for example minimum 12 and maximum 8 when the check in
     * UserListService fails.
     */
    @RuString("Минимальная длина пароля {0} больше максимальной {1}.")
    String password_length_min_0_greater_than_max_1(int min, int max);

    /**
     * The first argument is the service kind's name, such as ESIA, not the service identifier.
     */
    @RuString("Сервис учетных записей {0} уже есть в списке пользователей {1}.")
    String account_service_0_already_in_user_list_1(String accountServiceType, String userListId);

    @RuString("Сервиса учетных записей {0} нет в списке пользователей {1}.")
    String account_service_0_not_in_user_list_1(String accountServiceType, String userListId);

    @RuString("Пользователь с идентификатором {0} уже существует.")
    String user_0_already_exists(String userId);

    @RuString("Пользователь с идентификатором {0} не найден в списке пользователей {1}.")
    String user_0_not_found_in_user_list_1(String userId, String userListId);

    @RuString("Логин {0} уже занят в списке пользователей {1}.")
    String login_0_already_used_in_user_list_1(String login, String userListId);

    @RuString("Файл не является архивом списка пользователей: {0}")
    String not_a_user_list_archive_0(String reason);

    /**
     * Takes the service id part of the account service type, not the UUID derived in
     * UserListAccountServices.
     */
    @RuString("Сервиса ЕСИА {0} нет в списке пользователей {1}.")
    String no_esia_service_0_in_user_list_1(String accountServiceId, String userListId);

    @RuString("Не удалось подписать данные ключом сервиса ЕСИА: {0}")
    String esia_signing_failed_0(String reason);

    @RuString("В настройках сервиса ЕСИА нет {0}.")
    String esia_setting_0_missing(String setting);
}
