package com.taobao.live4anchor.adapterImpl.login;

import android.app.Activity;

import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;

/**
 * Forwards every login adapter call to the static Login API.
 */
public class TaoLiveLogin implements ILoginAdapter {

    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public String getNick() {
        return Login.getNick();
    }

    @Override
    public boolean checkSessionValid() {
        return Login.checkSessionValid();
    }

    @Override
    public String getSid() {
        return Login.getSid();
    }

    @Override
    public String getHeadPicLink() {
        return Login.getHeadPicLink();
    }

    @Override
    public void login(Activity activity, ILoginListener callback) {
        // The activity and callback are not used, and the callback is never invoked here or in
        // logout.
        Login.login(true);
    }

    @Override
    public void logout(ILoginListener callback) {
        Login.logout(null);
    }
}
