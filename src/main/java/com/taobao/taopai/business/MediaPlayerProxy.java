/*
 * Wraps an android MediaPlayer that plays one file onto a SurfaceTexture, and reports its life
 * cycle and playback position to two listeners. The constructor creates the player, sets its
 * listeners and surface, and starts asynchronous preparation. Every state event is posted 16 ms
 * later through UIPoster. Position reports come from a self-rescheduling Handler message that runs
 * every 16 ms: play starts it, pause clears it, and destroy clears it and drops the Handler.
 * mSeeking is set by seekTo and cleared when the seek completes, and position reports are held
 * back in between.
 */
package com.taobao.taopai.business;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.taobao.taopai.common.IMediaPlayerStateListener;
import com.taobao.taopai.common.IVideoProgressListener;
import com.taobao.taopai.thread.UIPoster;

import java.io.IOException;

/**
 * 负责管理MediaPlayer生命周期
 * 转发MediaPlayer 回调接口
 */

public class MediaPlayerProxy implements Handler.Callback {

    private MediaPlayer mMediaPlayer;

    private String mVideoPath;

    private Surface mSurface;

    /**
     * True from seekTo until onSeekComplete, so no progress is reported for a position that is
     * about to change.
     */
    private boolean mSeeking;

    private boolean mLoop;

    private boolean mAutoPlay;

    private Handler mHandler;

    /**
     * new Handler(this) binds to the looper of the calling thread, so the proxy has to be built on
     * a thread that has one. The created event is posted 16 ms later, which means a listener set
     * right after construction, within that delay, still receives it.
     */
    public MediaPlayerProxy(String videoPath, SurfaceTexture surfaceTexture, boolean loop, boolean autoPlay) {
        mVideoPath = videoPath;
        mLoop = loop;
        mAutoPlay = autoPlay;
        mHandler = new Handler(this);
        initMediaPlayer(surfaceTexture);
        UIPoster.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIMediaPlayerStateListener != null) {
                    mIMediaPlayerStateListener.onMediaPlayerCreated();
                }
            }
        }, 16);


    }

    public void updateSurface(SurfaceTexture surfaceTexture) {
        // The new Surface replaces the stored one and is attached at once if the player exists;
        // otherwise it is only stored.
        mSurface = new Surface(surfaceTexture);

        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }

    }

    public void setIMediaPlayerCreatedListener(IMediaPlayerStateListener listener) {

        mIMediaPlayerStateListener = listener;
    }

    public void setIVideoProgressListener(IVideoProgressListener listener) {
        mIVideoProgressListener = listener;
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();

            UIPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIMediaPlayerStateListener != null) {
                        mIMediaPlayerStateListener.onMediaPlayerPaused();
                    }
                }
            }, 16);
        }
        if (mHandler != null) {
            // Removing every pending message stops the progress loop, so no position is reported
            // while paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void play() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            UIPoster.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIMediaPlayerStateListener != null) {
                        mIMediaPlayerStateListener.onMediaPlayerPlaying();
                    }
                }
            }, 16);
        }
        if (mHandler != null) {
            // Starts the 16 ms progress loop in handleMessage.
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    public void seekTo(int ms) {

        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(ms);
            // The flag is set only when a player exists, so calling seekTo after destroy leaves
            // progress reporting unchanged.
            mSeeking = true;
        }


    }

    public void destroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnInfoListener(null);
            // The callbacks are cleared before reset and release, so the released player cannot
            // call back into this object.
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        if (mHandler != null) {
            // Pending loop messages are removed and the Handler is nulled, so a handleMessage
            // already running cannot schedule itself again.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSurface != null) {

            // The surface is released and cleared only when it is still valid; otherwise the
            // reference is kept.
            if (mSurface.isValid()) {
                mSurface.release();
                mSurface = null;
            }
        }
        mMediaPlayer = null;
    }

    private void initMediaPlayer(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();

            if (mLoop) {
                // With looping on, the player restarts by itself, and the completion event reports
                // mLoop so the listener can tell a loop from an end.
                mMediaPlayer.setLooping(true);
            }
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mMediaPlayer.setVolume(1, 1);
                    if (mIMediaPlayerStateListener != null) {
                        mIMediaPlayerStateListener.onMediaPlayerPrepared();
                    }

                    // Autoplay goes through play(), which also starts progress reporting. The
                    // other path starts the player and pauses it 16 ms later without starting the
                    // loop, so no progress is reported.
                    if (mAutoPlay) {
                        play();
                    } else {
                        mMediaPlayer.start();
                        UIPoster.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Runs 16 ms later; destroy() in that window leaves the player
                                // null, so the pause is skipped.
                                if (mMediaPlayer != null) {
                                    mMediaPlayer.pause();
                                }
                            }
                        }, 16);

                    }
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    UIPoster.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIMediaPlayerStateListener != null) {
                                mIMediaPlayerStateListener.onMediaPlayerCompleted(mLoop);
                            }
                        }
                    }, 16);
                }
            });
            mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    // Progress reporting resumes on the next loop tick after this point.
                    mSeeking = false;
                    UIPoster.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIMediaPlayerStateListener != null) {
                                mIMediaPlayerStateListener.onMediaPlayerSeekCompleted(mLoop);
                            }
                        }
                    }, 16);
                }
            });
            mSurface = new Surface(surfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            // The surface is attached before preparation begins. An IOException from setDataSource
            // is only printed, and in that case onPrepared never fires.
            try {
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private IMediaPlayerStateListener mIMediaPlayerStateListener;

    private IVideoProgressListener mIVideoProgressListener;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    // getCurrentPosition returns milliseconds, and the value is scaled by 1000, so
                    // 1500 ms is reported as 1500000.
                    long pos = (long) mMediaPlayer.getCurrentPosition() * 1000;
                    if (mIVideoProgressListener != null && !mSeeking) {
                        mIVideoProgressListener.progressChanged(pos);
                    }
                }
                if (mHandler != null) {
                    // The message reschedules itself on every tick, whether or not the player is
                    // playing, until pause or destroy removes it.
                    mHandler.sendEmptyMessageDelayed(0, 16);
                }
                break;
            default:
                break;
        }

        return false;
    }
}
