/*
 * Reports the host's login state: session validity, user id and nick.
 */
package com.taobao.gardelix.framework.adapter.login;

public interface ILogin {
    boolean checkSessionValid();
    String getUserId();
    String getNick();
}
