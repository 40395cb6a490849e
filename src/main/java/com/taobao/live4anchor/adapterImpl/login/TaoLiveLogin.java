package com.taobao.live4anchor.adapterImpl.login;

import android.app.Activity;

import com.gardelix.adapter.UserAccountAdapter;

import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.login.ILoginAdapter;
import com.taobao.taolive.sdk.utils.ITimestampSynchronizer;

import java.util.HashMap;

/**
 * Forwards every login adapter call to the static Login API.
 */
public class TaoLiveLogin implements ILoginAdapter, UserAccountAdapter.IUserAccount {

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

    /** The host gives the room no recommendation parameters of its own; the request keeps those it set. */
    @Override
    public HashMap<String, String> getTppParams(String nodeScenes) {
        return null;
    }

    /** The server clock the host registered with the live SDK; -1 (nothing to count down from) while none is. */
    @Override
    public long getCurrentTime() {
        ITimestampSynchronizer clock = UserAccountAdapter.getServerTimeAdapter();
        return clock == null ? -1 : clock.getServerTime();
    }
}
