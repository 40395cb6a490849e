/*
 * Mutable user record; PushInstance reads mUserId as the engine's local user id.
 */
package com.taobao.pelrerix_push.common;

public class UserInfo {
    public String mUserId;
    public String mUserNick;
}
