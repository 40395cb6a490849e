/*
 * Implements ILoginAdapter by forwarding each call to the static Login API and keeps no state of
 * its own. Each getter returns the Login value as it is, with no caching.
 */
package com.taobao.live4anchor.adapterImpl.login;

import android.app.Activity;

import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;

/**
 * login适配器。封装Login呈现ILoginAdapter的形式。
 */
public class LoginAdapter implements ILoginAdapter {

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
    public void login(Activity activity, ILoginListener loginListener) {
        Login.login(true);
    }

    @Override
    public void logout(ILoginListener loginListener) {
        Login.logout(null);
    }
}
