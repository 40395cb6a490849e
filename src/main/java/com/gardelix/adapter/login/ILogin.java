/*
 * Login contract: starts a login and exposes the session and user details.
 */
package com.gardelix.adapter.login;

public interface ILogin {
    void login(boolean toast);
    String getSid();
    String getUserId();
    String getNick();
    String getHeadPicLink();
    boolean checkSessionValid();
}
