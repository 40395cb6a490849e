/*
 * Implements the player container contract with no behaviour. Every setter and control method does
 * nothing, getView returns null, and the getters return false or 0. The constructor ignores its
 * context, so instances hold no state and never call a status listener.
 */
package com.taobao.tbliveweexvideo;

import android.content.Context;
import android.view.View;

public class InteractVideoView extends AbsVideoView {

    public InteractVideoView(Context context) {

    }
    @Override
    public View getView() {
        // Returns null, so a caller gets no view to add to its layout.
        return null;
    }

    @Override
    public void setSrc(String src) {

    }

    @Override
    public void setAutoPlay(boolean autoPlay) {

    }

    @Override
    public void setControls(boolean controls) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    @Override
    public boolean getMuted() {
        // Always reports unmuted, because setMuted keeps no state.
        return false;
    }

    @Override
    public void setLoop(boolean loop) {

    }

    @Override
    public void setScale(String scale) {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setCurrentTime(long timeSec) {

    }

    @Override
    public long getCurrentTime() {
        // Position, width and height always read 0.
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void play() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void setOnVideoStatusListener(IOnVideoStatusListener listener) {

    }

    @Override
    public void setLandscape(boolean landscape) {

    }
}
