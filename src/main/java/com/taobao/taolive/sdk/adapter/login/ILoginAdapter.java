package com.taobao.taolive.sdk.adapter.login;

import android.app.Activity;

/**
 * The host's sign-in: who is signed in, and sign-in / sign-out with a callback.
 */
public interface ILoginAdapter {
    String getUserId();

    String getNick();

    boolean checkSessionValid();

    String getSid();

    String getHeadPicLink();

    void login(Activity activity, ILoginListener listener);

    void logout(ILoginListener listener);

    /** Told how a sign-in or sign-out ended. */
    interface ILoginListener {
        void onSuccess();

        void onFail();
    }
}
