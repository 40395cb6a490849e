package com.taobao.taopai.common;

/**
 * The signed-in user as the capture pages see it (TPAdapterInstance.mLoginAdapter).
 */
public interface ITPLoginAdapter {
    String getUserId();

    /** Asks the user to sign in. */
    void login();
}
