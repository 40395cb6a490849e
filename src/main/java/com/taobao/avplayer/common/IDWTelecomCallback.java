package com.taobao.avplayer.common;

/** Told whether a video URL may be played on the carrier's free data flow, or why not. */
public interface IDWTelecomCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
