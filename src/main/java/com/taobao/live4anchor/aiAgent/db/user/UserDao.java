/*
 * Declares inserting a user record and looking one up by user id.
 */
package com.taobao.live4anchor.aiAgent.db.user;

public interface UserDao {

  void insertUser(UserEntity userEntity);

  UserEntity findUser(final String userId);
}
