package com.taobao.msg.messagekit.adapter;

/**
 * The host's signed-in account as the message kit sees it.
 */
public interface LoginAdapter {
    String getNick();

    String getUserId();

    boolean checkSessionValid();

    void login(boolean needUI);

    String getSid();
}
