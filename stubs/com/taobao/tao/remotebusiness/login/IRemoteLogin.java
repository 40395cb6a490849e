// Stand-in for the mtop SDK's sign-in hook com.taobao.tao.remotebusiness.login.IRemoteLogin: whether a user is
// signed in for an Mtop instance, and the signed-in session (null when nobody is).
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    boolean isSessionValid();

    LoginContext getLoginContext();
}
