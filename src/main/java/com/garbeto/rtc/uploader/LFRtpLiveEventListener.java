package com.garbeto.rtc.uploader;

/**
 * Told the state of an RTP live upload (connecting, living, reconnecting, living again, error)
 * and, periodically, the video estimate.
 */
public interface LFRtpLiveEventListener {
    void onConnecting(int reconnect, String errmsg);

    void onLiving(int reconnect, String errmsg);

    void onReconnecting(int errcode, String errmsg);

    void onReliving(int errcode, String errmsg);

    void onError(int errcode, String errmsg);

    void onVideoEstimate(int videobps, float lossrate, int effect_rtt);
}
