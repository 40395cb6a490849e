// Stand-in for the sign-in SDK's com.taobao.login4android.Login. No sign-in service stands behind it: nobody is
// logged in (nick and session ids are null, the session is never valid; the user id is only the one a run or test
// gives by the system property "login.userId"), and a login cannot be done - it ends at once with the
// NOTIFY_LOGIN_FAILED broadcast to the receivers that LoginBroadcastHelper registered.
package com.taobao.login4android;

import android.os.Bundle;

import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;

public class Login {

    public static String getUserId() {
        return System.getProperty("login.userId");
    }

    public static String getNick() {
        return null;
    }

    public static String getSid() {
        return null;
    }

    public static String getSubSid() {
        return null;
    }

    public static boolean checkSessionValid() {
        return false;
    }

    public static void login(boolean showUI) {
        login(showUI, null);
    }

    public static void login(boolean showUI, Bundle extParams) {
        LoginBroadcastHelper.sendLoginBroadcast(LoginAction.NOTIFY_LOGIN_FAILED);
    }

    public static String getHeadPicLink() {
        return null;
    }

    public static String getDisplayNick() {
        return null;
    }

    /** Nobody is signed in, so there is nothing to end; the receivers are still told of the logout. */
    public static void logout(android.content.Context context) {
        LoginBroadcastHelper.sendLoginBroadcast(LoginAction.NOTIFY_LOGOUT);
    }

    /** The sign-in SDK's session: nobody signs in here, so there is none. */
    public static com.taobao.login4android.session.ISession session;
}
