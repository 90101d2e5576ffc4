package com.e1c.g5rt.usermanager.app.api.external;

import com.e1c.g5rt.usermanager.domain.userlist.UserList;

import java.io.InputStream;
import java.util.UUID;

/**
 * Выгрузка, копирование и загрузка списка пользователей вместе с его пользователями.
 */
public interface IUserManagerExternalService {

    /**
     * @return zip-архив со списком и его пользователями.
     */
    byte[] exportUserList(UUID userListId);

    /**
     * @return такой же архив, как {@link #exportUserList(UUID)}, с новыми идентификаторами списка
     *         и пользователей.
     */
    byte[] copyUserList(UUID userListId);

    /**
     * @throws com.e1c.g5rt.usermanager.app.api.userlist.UserListValidationException это не архив
     *         списка или список с таким идентификатором уже есть.
     */
    UserList importUserList(InputStream archive);
}
