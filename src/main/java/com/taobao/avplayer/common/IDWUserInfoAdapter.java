package com.taobao.avplayer.common;

/**
 * Tells the player who is watching: the signed-in user's id and the device id.
 */
public interface IDWUserInfoAdapter {
    String getUserId();

    String getDeviceId();
}
