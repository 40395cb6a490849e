/*
 * Wraps one looping MediaPlayer behind a music switch read once from TaoLiveConfig when the object
 * is built. onCreate builds the player only when that switch is on, and each later player call
 * checks the ready flag and a non-null player first, so with music off these calls do nothing.
 * setDataSource starts asynchronous preparation, and the listener given to setListener is told
 * when preparation finishes and when playback completes. The working order is onCreate,
 * setListener, setDataSource, then play, pause or stop, and finally release; exceptions in the
 * four middle calls are logged, not thrown.
 */
package com.taobao.taolive.room.fandom;

import android.media.MediaPlayer;

import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;

public class MusicPlayerController {

    private static final String TAG = "MusicPlayerController";

    private MediaPlayer mMediaPlayer;
    private boolean mInitialized = false;
    /**
     * Read once at construction, so a later config change does not affect an existing instance.
     */
    private boolean mEnable = TaoLiveConfig.fandomEnableMusic();
    private IMusicListener mListener;

    public void onCreate() {
        if (!mEnable) {
            return;
        }

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // mListener is read when the callback fires, not when it is registered, so a
                // listener set after onCreate is still reached and one cleared by release is not.
                if (mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });

        // Set only after the player and both callbacks exist; every other player call checks this
        // flag before touching mMediaPlayer.
        mInitialized = true;
    }

    public void setDataSource(String dataSource) {
        try {
            if (!mInitialized || mMediaPlayer == null) {
                return;
            }

            mMediaPlayer.setDataSource(dataSource);
            // prepareAsync returns at once; calling play before the listener's onPrepared can meet
            // a player not yet ready to start, and such an exception is caught and logged.
            mMediaPlayer.prepareAsync();
        } catch (Throwable e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "setDataSource exp.");
        }
    }

    public void setListener(IMusicListener listener) {
        mListener = listener;
    }

    public void play() {
        try {
            if (!mInitialized || mMediaPlayer == null) {
                return;
            }

            // The isPlaying check skips start when the track is already running.
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (Throwable e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "play exp.");
        }
    }

    public void pause() {
        try {
            if (!mInitialized || mMediaPlayer == null) {
                return;
            }

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Throwable  e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "pause exp.");
        }
    }

    public void stop() {
        try {
            if (!mInitialized || mMediaPlayer == null) {
                return;
            }

            // stop runs only while playing, so a paused player is left paused rather than stopped.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (Throwable e) {
            TLiveAdapter.getInstance().getTLogAdapter().loge(TAG, "stop exp.");
        }
    }

    public void release() {
        // reset then release frees the native player; the ready flag and field are not cleared
        // here.
        if (mInitialized && mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        // Dropping the listener means any late callback finds null and notifies no one.
        mListener = null;
    }

    public interface IMusicListener {
        void onCompletion();

        void onPrepared();
    }
}
