/*
 * Defines the player control surface: start, play, pause, seek, retry and close, screen toggling
 * and refresh, field of view, position, duration and surface size, playback state, system volume,
 * listener registration and hotspot hit testing over a list of requests.
 */
package com.taobao.avplayer;

import com.taobao.taobaoavsdk.HitTestRequest;
import com.taobao.taobaoavsdk.HitTestResult;

import java.util.List;

public interface IDWVideo {
    void startVideo();

    void pauseVideo();

    void seekTo(int progress);

    void instantSeekTo(int progress);

    void closeVideo();

    void toggleScreen();

    void refreshScreen();

    void retryVideo();

    void setFov(float fov, float horizontal, float vertical);

    int getCurrentPosition();

    int getDuration();

    int getSurfaceWidth();

    int getSurfaceHeight();

    int getVideoState2();

    void playVideo();

    int getVideoState();

    float getSysVolume();

    void setSysVolume(float ratio);

    /**
     * register Video LifecycleListener
     */
    void registerIVideoLifecycleListener(IDWVideoLifecycleListener2 listener);

    /**
     * register video loop complete listener
     */
    void registerIVideoLoopCompleteListener(IDWVideoLoopCompleteListener listener);

    //热点查询
    List<HitTestResult> hitTest(List<HitTestRequest> targets);
}
