package com.taobao.tixel.android.media;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.Surface;

/**
 * Base of the players that are driven towards a target state (source, surface, realized,
 * playing): the output calls of {@link SurfaceOutput} are handed on to those requests, and the
 * player's events reach the listeners of {@link com.taobao.taopai.media.MediaComponent}.
 */
public abstract class SimpleMediaPlayer extends SurfaceOutput {

    public abstract void setPriority(int priority);

    public abstract void setSurface(Surface surface);

    public abstract void setSource(@Nullable String path, @Nullable Context context, @Nullable Uri uri);

    public abstract void setTargetRealized(boolean realized);

    public abstract boolean isTargetPlaying();

    public abstract void setTargetPlaying(boolean playing);

    public abstract void close();

    @Override
    public void open(@Nullable String path, @Nullable Context context, @Nullable Uri uri) {
        setSource(path, context, uri);
    }

    @Override
    public void setOutputSurface(Surface surface) {
        setSurface(surface);
    }

    @Override
    public void release2() {
        close();
    }

    /**
     * As the built SimpleMediaPlayer: an active player prepares its source and plays; made
     * inactive, it pauses and stays prepared.
     */
    @Override
    public void setActive(boolean active) {
        if (active) {
            setTargetRealized(true);
        }
        setTargetPlaying(active);
    }

    // MediaComponent's names for the player calls, as the built SimpleMediaPlayer answers them.

    @Override
    public void setPaused(boolean paused) {
        setActive(paused);
    }

    @Override
    public boolean selectTrack(int positionMs) {
        return seekTo(positionMs);
    }

    @Override
    public int getLatency() {
        return getDuration();
    }

    @Override
    public int getTrackCount() {
        return getVideoWidth();
    }

    @Override
    public int getStartOffset() {
        return getVideoHeight();
    }

    protected final void dispatchStateChanged(int previousState, int currentState) {
        notifyStateChanged(previousState, currentState);
    }

    protected final void dispatchCompletion() {
        notifyCompletion();
    }

    /**
     * @param position the playback position in milliseconds.
     */
    protected final void dispatchProgress(int position) {
        notifyProgress(position);
    }

    /**
     * The listeners have no seek-complete call: the position a seek reached is dispatched as
     * progress just before this.
     */
    protected void dispatchSeekComplete() {
    }

    protected final void dispatchError(int what, int extra) {
        reportErrorCode(what, extra);
    }

    protected final void dispatchError(Throwable cause) {
        reportException(cause);
    }
}
