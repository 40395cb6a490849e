/*
 * Callback with one method for skipping forward and one for skipping back.
 */
package com.taobao.taolive.sdk.ui.media.playercontrol;

/**
 * 快进快退监听
 */
public interface IPlayForwardListener {
    void onForward();
    void onBackword();
}
