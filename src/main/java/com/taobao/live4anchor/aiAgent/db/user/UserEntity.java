/*
 * Holds one user_db row: the user id, plus name and avatar URL.
 */
package com.taobao.live4anchor.aiAgent.db.user;

import android.support.annotation.NonNull;

public class UserEntity {

  @NonNull
  public String userId;

  public String username;
  public String avatarUrl;

}
