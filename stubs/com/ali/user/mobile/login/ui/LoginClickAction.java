// Stand-in for the sign-in SDK's com.ali.user.mobile.login.ui.LoginClickAction: the names of the ways a user
// chooses to sign in on the guide page, handed to the sign-in with the key KEY_ACTION.
package com.ali.user.mobile.login.ui;

public class LoginClickAction {
    public static final String KEY_ACTION = "loginClickAction";
    public static final String ACTION_TAOBAO = "taobao";
    public static final String ACTION_ALIPAY = "alipay";
    public static final String ACTION_ACCOUNT = "account";
}
