/*
 * Lookups of user lists by identifier, by several identifiers or by name; single lookups give an
 * empty Optional when nothing matches.
 */
package com.e1c.g5rt.usermanager.app.api.userlist;

import com.e1c.g5rt.usermanager.domain.userlist.UserList;
import com.e1c.g5rt.usermanager.domain.userlist.UserListId;

import java.util.List;
import java.util.Optional;

/**
 * Поиск списков пользователей. Возвращает копии.
 */
public interface IUserListLocatorService {

    List<UserList> findAll();

    List<UserList> findByIds(List<UserListId> userListIds);

    Optional<UserList> findUserListById(UserListId userListId);

    Optional<UserList> findUserListByName(String name);
}
