/*
 * Wraps a single TPIJKMediaPlayerProxy for the edit-screen preview, forwarding its state callbacks
 * to an optional outer listener and recording the reported position. The player is built in the
 * constructor and can be replaced for another path with changeMediaPlayer. onDestroy releases it
 * and nulls the field, after which the null-checked calls do nothing. play and pause are refused
 * with a toast while a time effect of non-zero type is being processed. Each prepare applies the
 * audio choice given at construction.
 */
package com.taobao.taopai.business.edit.cut;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.taobao.taopai.business.TPIJKMediaPlayerProxy;
import com.taobao.taopai.business.edit.effect.TPEffectViewManager;
import com.taobao.taopai.business.opengl.TPGLSurfaceView;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.common.IMediaPlayerStateListener;
import com.taobao.taopai.common.IVideoProgressListener;
import com.taobao.taopai.effect.TPEffectPartManager;
import com.taobao.taopai.thread.UIPoster;

public class TPEditPreview implements IMediaPlayerStateListener,
        IVideoProgressListener {

    private TPIJKMediaPlayerProxy mTPMediaPlayer;
    private Context mContext;
    private IMediaPlayerStateListener mIMediaPlayerStateListener;
    /**
     * The raw last position from progressChanged; updateSurface divides it by 1000 before seeking,
     * so 12000 becomes 12.
     */
    private long mCurrentProgress = 0L;
    /**
     * Set only in the constructor; mute and playAudio do not change it.
     */
    private boolean mNeedAudio;

    public TPEditPreview(Context context,
                         String videoPath,
                         TPGLSurfaceView glSurfaceView,
                         SurfaceTexture surfaceTexture,
                         boolean needAudio) {
        mNeedAudio = needAudio;
        mContext = context;
        mTPMediaPlayer = new TPIJKMediaPlayerProxy(mContext, videoPath, glSurfaceView, surfaceTexture, true, true);
        mTPMediaPlayer.setIMediaPlayerCreatedListener(this);
        mTPMediaPlayer.setIVideoProgressListener(this);
    }

    /**
     * Passes through to the proxy and does nothing once onDestroy has nulled the player.
     */
    public void initMediaPlayer() {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.initMediaPlayer();
        }
    }

    public void deInitMediaPlayer() {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.deInitMediaPlayer();
        }
    }

    public void onDestroy() {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.destroy();
        }
        mTPMediaPlayer = null;
    }

    /**
     * Detaches both listeners from the old player before destroying it, so it can no longer call
     * back into this preview, then builds a new player for path. mCurrentProgress keeps the old
     * position until the new player reports progress.
     */
    public void changeMediaPlayer(String path, SurfaceTexture surfaceTexture, TPGLSurfaceView glSurfaceView) {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.pause();
            mTPMediaPlayer.setIVideoProgressListener(null);
            mTPMediaPlayer.setIMediaPlayerCreatedListener(null);
            mTPMediaPlayer.destroy();
        }

        mTPMediaPlayer = new TPIJKMediaPlayerProxy(mContext, path, glSurfaceView, surfaceTexture, true, true);
        mTPMediaPlayer.setIMediaPlayerCreatedListener(this);
        mTPMediaPlayer.setIVideoProgressListener(this);
    }

    /**
     * Returns 0 after onDestroy.
     */
    public long getDuration() {
        return mTPMediaPlayer == null ? 0L : mTPMediaPlayer.getDuration();
    }

    public void setIMediaPlayerStateListener(IMediaPlayerStateListener iMediaPlayerStateListener) {
        mIMediaPlayerStateListener = iMediaPlayerStateListener;
    }

    public void onPlayBtClicked() {
        if (mTPMediaPlayer != null) {
            if (mTPMediaPlayer.isPlaying()) {
                pause();
            } else {
                play();
            }
        }
    }

    /**
     * Does nothing after onDestroy. Otherwise it hands over the texture and, 200 ms later, seeks
     * back to the stored position if the player still exists.
     */
    public void updateSurface(SurfaceTexture surfaceTexture) {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.updateSurface(surfaceTexture);
            if (needSeek()) {
                UIPoster.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCurrentProgress >= 0 && mTPMediaPlayer != null) {
                            mTPMediaPlayer.seekTo((int) (mCurrentProgress / 1000));
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Negative positions are ignored, and the player is not null-checked here.
     */
    public void seekTo(int currentSeekPosition) {
        if (currentSeekPosition >= 0) {
            mTPMediaPlayer.seekTo(currentSeekPosition);
        }
    }

    /**
     * The looping flag is ignored.
     */
    public void setLoop(boolean looping) {
    }

    /**
     * Always returns true, so every surface change schedules a re-seek.
     */
    private boolean needSeek() {
        return true;
    }

    public boolean isPlaying() {
        return mTPMediaPlayer != null ? mTPMediaPlayer.isPlaying() : false;
    }

    /**
     * While a time effect is active and being processed, this shows a toast through toastShowOnce
     * instead of pausing.
     */
    public void pause() {
        if (mTPMediaPlayer != null) {
            if( TPEffectPartManager.getInstance().timeEffects.type != 0 &&
                    TPEffectViewManager.getInstance().isTimeEffectWorking ) {
                ToastUtil.toastShowOnce(mContext, "时间特效处理中请稍等");
            } else {
                mTPMediaPlayer.pause();
            }
        }
    }

    /**
     * Unlike the other controls, mute and playAudio need a live player because they have no null
     * check.
     */
    public void mute() {
        mTPMediaPlayer.mute();
    }

    public void playAudio() {
        mTPMediaPlayer.playAudio();
    }

    /**
     * Seeks to 0 and starts playback only if it is not already playing; this skips the time-effect
     * check that play() makes.
     */
    public void rePlayFromBegin() {
        if (mTPMediaPlayer != null) {
            mTPMediaPlayer.seekTo(0);
            if (!mTPMediaPlayer.isPlaying()) {
                mTPMediaPlayer.play();
            }
        }
    }

    public void play() {
        if (mTPMediaPlayer != null) {
            if( TPEffectPartManager.getInstance().timeEffects.type != 0 &&
                    TPEffectViewManager.getInstance().isTimeEffectWorking ) {
                ToastUtil.toastShowOnce(mContext, "时间特效处理中请稍等");
            } else {
                mTPMediaPlayer.play();
            }
        }
    }

    @Override
    public void onMediaPlayerCreated() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerCreated();
        }
    }

    @Override
    public void onMediaPlayerPaused() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPaused();
        }
    }

    @Override
    public void onMediaPlayerPlaying() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPlaying();
        }
    }

    @Override
    public void onMediaPlayerPrepared() {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerPrepared();
        }
        // Applies the construction-time audio choice to every player that becomes prepared,
        // including one built by changeMediaPlayer.
        if (mTPMediaPlayer != null) {
            if (mNeedAudio) {
                mTPMediaPlayer.playAudio();
            } else {
                mTPMediaPlayer.mute();
            }
        }
    }

    @Override
    public void onMediaPlayerCompleted(boolean loop) {
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerCompleted(loop);
        }
    }

    @Override
    public void onMediaPlayerSeekCompleted(boolean loop) {
        // Unlike TPCutPreview, seek completions are forwarded to the outer listener.
        if (mIMediaPlayerStateListener != null) {
            mIMediaPlayerStateListener.onMediaPlayerSeekCompleted(loop);
        }
    }

    @Override
    public void progressChanged(long currentPosition) {
        mCurrentProgress = currentPosition;
    }

}
