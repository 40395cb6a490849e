package com.taobao.tao.flexbox.layoutmanager.adapter.api;

/**
 * The layout engine's sign-in channel: the signed-in user, the session state, starting a sign-in
 * and listening for its result.
 */
public abstract class LoginAdapter {

    public abstract UserInfo getUserInfo();

    public abstract boolean isSessionValid();

    public abstract void login();

    public abstract void registerListener(LoginListener listener);

    public abstract void unregisterListener(LoginListener listener);

    /**
     * The signed-in user; the fields are null when nobody is signed in.
     */
    public static class UserInfo {
        public String userId;
        public String nick;
        public String headPicLink;
    }

    public interface LoginListener {
        /**
         * @param result 1 signed in, 2 failed, 3 cancelled
         */
        void onLoginResult(int result);
    }
}
