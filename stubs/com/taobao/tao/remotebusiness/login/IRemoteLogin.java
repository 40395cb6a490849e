// Stand-in for the mtop SDK's sign-in hook com.taobao.tao.remotebusiness.login.IRemoteLogin: whether a user is
// signed in for an Mtop instance.
package com.taobao.tao.remotebusiness.login;

public interface IRemoteLogin {
    boolean isSessionValid();
}
