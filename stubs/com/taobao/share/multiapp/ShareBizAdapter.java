// Stand-in for the share SDK's host adapter com.taobao.share.multiapp.ShareBizAdapter: what the share kit asks of the
// host app. Sign-in goes to the sign-in stand-in (com.taobao.login4android.Login: nobody is ever signed in, a login
// ends with NOTIFY_LOGIN_FAILED); the app environment is the running Application.
package com.taobao.share.multiapp;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.tao.Globals;

public class ShareBizAdapter {
    private static final ShareBizAdapter INSTANCE = new ShareBizAdapter();

    private final LoginAdapter login = new LoginAdapter();
    private final AppEnvAdapter appEnv = new AppEnvAdapter();

    public static ShareBizAdapter getInstance() {
        return INSTANCE;
    }

    public LoginAdapter getLogin() {
        return login;
    }

    public AppEnvAdapter getAppEnv() {
        return appEnv;
    }

    public static class LoginAdapter {
        public boolean checkSessionValid() {
            return Login.checkSessionValid();
        }

        public String getUserId() {
            return Login.getUserId();
        }

        public String getNick() {
            return Login.getNick();
        }

        public void login(boolean showUI) {
            Login.login(showUI);
        }

        public void registerLoginReceiver(BroadcastReceiver receiver) {
            LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), receiver);
        }

        public void unregisterLoginReceiver(BroadcastReceiver receiver) {
            LoginBroadcastHelper.unregisterLoginReceiver(Globals.getApplication(), receiver);
        }
    }

    public static class AppEnvAdapter {
        public Application getApplication() {
            return Globals.getApplication();
        }

        /** The host's channel id; the host has set none here. */
        public String getTTID() {
            return null;
        }
    }

    private final ShareChannelAdapter shareChannel = new ShareChannelAdapter();

    public ShareChannelAdapter getShareChannel() {
        return shareChannel;
    }

    /** The app ids the host registered with the share platforms; the host has registered none here. */
    public static class ShareChannelAdapter {
        public String getMomoAppid() {
            return null;
        }

        public String getFeiliaoAppid() {
            return null;
        }

        public String getBulletAppId() {
            return null;
        }
    }

    /** The host's friends provider (chat pages); the host has set none here. */
    public FriendsProviderAdapter getFriendsProvider() {
        return null;
    }

    public interface FriendsProviderAdapter {
        String getChatActivityUrl();

        void goChatWithCurContacts(android.app.Activity activity);
    }
}
