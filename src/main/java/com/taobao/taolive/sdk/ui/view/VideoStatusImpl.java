/*
 * Implements every video status callback as a no-op. A caller can subclass it and override only
 * the events it cares about. Both boolean callbacks return false, and no field or state is kept.
 */
package com.taobao.taolive.sdk.ui.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoStatusImpl implements VideoViewManager.IOnVideoStatusListener {
    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
        // Returns false for every error; onInfo below does the same for every info event.
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra, Object object) {
        return false;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onStart(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onPause(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onCompletion(IMediaPlayer mediaPlayer) {

    }

    @Override
    public void onEnd() {

    }

    @Override
    public void onAnchorLeave() {

    }

    @Override
    public void onAnchorBack() {

    }

    @Override
    public void onNetworkChange(boolean hasNet, boolean isWifi) {

    }

    @Override
    public void onVideoClick(int eventType, int x, int y, int screenWidth, int screenHeight, String playUrl) {

    }
}
