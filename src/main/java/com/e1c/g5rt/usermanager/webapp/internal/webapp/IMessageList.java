package com.e1c.g5rt.usermanager.webapp.internal.webapp;

import com.e1c.g5.i18n.Localizable;
import com.e1c.g5.i18n.LocalizableFactory;
import com.e1c.g5.i18n.RuString;

@Localizable
interface IMessageList {

    /**
     * Список сообщений сервиса {@link IMessageList}.
     */
    IMessageList Messages = LocalizableFactory.create(IMessageList.class);

    /**
     * Требуется авторизация.
     *
     * @return сообщение.
     */
    @RuString("Требуется авторизация.")
    String unauthorized();

    /**
     * Не удалось прочитать настройки домена аутентификации менеджера приложений.
     *
     * @return сообщение.
     */
    @RuString("Не удалось прочитать настройки домена аутентификации менеджера приложений.")
    String problemsWithAuthenticationDomain();

    /**
     * Не удалось разобрать заголовок "Authorization".
     *
     * @return сообщение.
     */
    @RuString("Не удалось разобрать заголовок \"Authorization\".")
    String failedToParseAuthorizationData();

    /**
     * Не удалось инициализировать подсистему безопасности менеджера приложений.
     *
     * @return сообщение.
     */
    @RuString("Не удалось инициализировать подсистему безопасности менеджера приложений.")
    String problemsWithLoginModule();

    /**
     * Не удалось декодировать заголовок "Authorization".
     *
     * @return сообщение.
     */
    @RuString("Не удалось декодировать заголовок \"Authorization\".")
    String failedToDecodeAuthorizationData();
}
