// Stand-in for the sign-in SDK's com.taobao.login4android.broadcast.LoginAction: the login broadcasts' actions
// (an intent's action is the constant's name).
package com.taobao.login4android.broadcast;

public enum LoginAction {
    NOTIFY_LOGIN_SUCCESS, NOTIFY_LOGIN_FAILED, NOTIFY_LOGIN_CANCEL, NOTIFY_LOGOUT
}
