/*
 * Answers whether one channel is logged in or kicked off; the constants name login states, but
 * queries return only booleans.
 */
package com.taobao.message.account;

public interface IChannelLoginStateProvider {

    public static final String IDEL = "idel";
    public static final String LOGING = "loging";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String KICK_OFF = "kickOff";
    public static final String LOG_OUT = "logout";

    boolean isLogin();

    boolean isKickOff();
}
