package com.taobao.message.launcher.login;

/**
 * Hears that an account has logged in to the message channels.
 */
public interface ILoginListener {
    void onLoginSuccess(String identity, String userId);
}
