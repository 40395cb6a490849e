/*
 * Plays one video file through an IjkMediaPlayer that draws into a Surface made from a
 * SurfaceTexture, and reports state changes and playback progress. The constructor starts a
 * "player-thread" HandlerThread before creating the player; creating it calls prepareAsync and
 * posts a message to that thread, which copies face-model files from assets when any is missing
 * and turns on face detection that feeds the GL view. play starts a loop on the constructing
 * thread's handler that reports the position every 16 ms, and pause and destroy clear it. release
 * hands stop and release to a new thread, locked on the player object that initFaceModel also
 * locks.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.taobao.taopai.business.edit.effect.TPEffectViewManager;
import com.taobao.taopai.business.opengl.TPGLSurfaceView;
import com.taobao.taopai.common.IMediaPlayerStateListener;
import com.taobao.taopai.common.IVideoProgressListener;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;

import java.io.File;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IFaceDetectListener;

public class TPIJKMediaPlayerProxy implements Handler.Callback {
    /**
     * These three paths stay null until initAliFaceIfNeed runs on the background thread;
     * initFaceModel passes them whether it enables or disables detection.
     */
    String pLDModelNormalPathName;
    String pFDModelPathName;
    String pLDClassifierPathName;
    /**
     * Volatile, so a texture written by updateSurface is seen by any thread that reads it later.
     */
    private volatile SurfaceTexture mSurfaceTexture;
    private IjkMediaPlayer mMediaPlayer;

    private Context mContext;
    private String mVideoPath;
    private boolean mLoop;
    private boolean mAutoPlay;
    /**
     * Set by seekTo and cleared by play; while true, progress reaches the effect manager but not
     * mIVideoProgressListener.
     */
    private boolean mSeeking;
    private Surface mSurface;
    private TPGLSurfaceView mGLSurfaceView;
    private Handler mHandler;

    private IMediaPlayerStateListener mIMediaPlayerStateListener;
    private IVideoProgressListener mIVideoProgressListener;

    private Handler mThreadHandler;
    private HandlerThread mHandlerThread;

    public TPIJKMediaPlayerProxy(Context context,
                                 String videoPath, TPGLSurfaceView glSurfaceView, SurfaceTexture surfaceTexture,
                                 boolean loop, boolean autoPlay) {
        TPLogUtils.info("TPMediaPlayer", "TPMediaPlayer onCreate ");
        this.mContext = context;
        this.mVideoPath = videoPath;
        this.mLoop = loop;
        this.mAutoPlay = autoPlay;
        this.mGLSurfaceView = glSurfaceView;
        // Uses the looper of the constructing thread; its handleMessage below drives the progress
        // loop.
        mHandler = new Handler(this);

        // Must come before initMediaPlayer, which sends a message to mThreadHandler.
        initHandlerThread();

        this.mSurfaceTexture = surfaceTexture;
        initMediaPlayer();
        // Sent 16 ms later even when no player was made because surfaceTexture was null.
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
        TPLogUtils.info("TPMediaPlayer", " updateSurface  mSurfaceTexture = " + mSurfaceTexture + ", mMediaPlayer = " + mMediaPlayer);
        // Passing the current texture again does nothing; a new one creates the player if none
        // exists, then points it at a Surface from the new texture and calls play.
        if (mSurfaceTexture != surfaceTexture) {
            mSurfaceTexture = surfaceTexture;
            if (mMediaPlayer == null) {
                initMediaPlayer();
            }
            if (mMediaPlayer != null) {
                mSurface = new Surface(surfaceTexture);
                mMediaPlayer.setSurface(mSurface);
                mSurface.release();
                play();
            }
        }
    }

    public void setIMediaPlayerCreatedListener(IMediaPlayerStateListener listener) {
        mIMediaPlayerStateListener = listener;
    }

    public void setIVideoProgressListener(IVideoProgressListener listener) {
        mIVideoProgressListener = listener;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void mute() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0.001f, 0.001f);
        }
    }

    public void playAudio() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1, 1);
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            TPLogUtils.info("TPMediaPlayer", " pause: ");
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
        // Removing every pending message stops the progress loop that play started.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void play() {
        mSeeking = false;
        TPLogUtils.info("TPMediaPlayer", "enter play mMediaPlayer = " + mMediaPlayer);
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }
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
            // Starts or restarts the 16 ms progress loop in handleMessage.
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    public void seekTo(int seekTo) {
        TPLogUtils.info("TPMediaPlayer", " seekTo: " + seekTo);
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(seekTo);
            // The flag is set only when a player exists; a seek with no player leaves it
            // unchanged.
            mSeeking = true;
        }
    }

    public void destroy() {
        TPLogUtils.info("TPMediaPlayer", " destroy: ");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            // With mHandler null, handleMessage stops rescheduling, and later play or pause calls
            // skip the handler.
            mHandler = null;
        }
        if (mThreadHandler != null) {
            mThreadHandler.removeCallbacksAndMessages(null);
        }

        if (mHandlerThread != null) {
            // Quitting the looper drops a face-model message that has not yet run.
            mHandlerThread.quit();
        }

        deInitMediaPlayer();

        if(mSurface != null && mSurface.isValid()) {
            mSurface.release();
        }
    }

    public void initMediaPlayer() {
        TPLogUtils.info("TPMediaPlayer", " initMediaPlayer mMediaPlayer = " + mMediaPlayer + ", mSurfaceTexture =" + mSurfaceTexture);
        // The player is built only once and only when a texture is set; otherwise this call
        // creates nothing.
        if (mMediaPlayer == null && mSurfaceTexture != null) {
            // 初始化MediaPlayer
            mMediaPlayer = new IjkMediaPlayer(mContext);
            if (mLoop) {
                mMediaPlayer.setLooping(true);
            }
            mSurface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(mSurface);
            mSurface.release();
            // On prepare: full volume, a prepared event, then either play(), which also starts
            // progress reports, or start followed by a pause 16 ms later with no progress loop.
            mMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    if (mMediaPlayer != null) {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                        if (mIMediaPlayerStateListener != null) {
                            mIMediaPlayerStateListener.onMediaPlayerPrepared();
                        }
                        TPLogUtils.info("TPMediaPlayer", "TPMediaPlayer OnPreparedListener: play");
                        if (mAutoPlay) {
                            play();
                        } else {
                            mMediaPlayer.start();
                            UIPoster.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.pause();
                                    }
                                }
                            }, 16);
                            TPLogUtils.info("TPMediaPlayer", "TPMediaPlayer OnPreparedListener: ");
                        }
                    }
                }
            });

            mMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // The completion event carries mLoop, so the listener can tell a looping
                    // restart from a real end.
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

            try {
                mMediaPlayer.setDataSource(mVideoPath);
                mMediaPlayer.prepareAsync();
                TPLogUtils.info("TPMediaPlayer", "TPMediaPlayer prepareAsync: ");
                // The face-model setup is queued only if setDataSource and prepareAsync did not
                // throw.
                mThreadHandler.sendEmptyMessage(MSG_THREAD_HANDLER_INITALIFACE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Applied whenever a player exists, including one made by an earlier call.
        if (mMediaPlayer != null) {
            mMediaPlayer._setPropertyLong(20131, 1L);
        }

    }

    public void deInitMediaPlayer() {
        TPLogUtils.info("TPMediaPlayer", " deInitMediaPlayer mMediaPlayer = " + mMediaPlayer + ", mSurfaceTexture =" + mSurfaceTexture);

        if (mMediaPlayer != null) {
            // release nulls mMediaPlayer itself; the later assignment also covers the case where
            // no player existed.
            release();
        }

        if (mSurface != null) {
            mSurface.release();
        }

        mMediaPlayer = null;
    }

    private void release() {
        try {
            if (mMediaPlayer instanceof IjkMediaPlayer) {
                // Face detection is turned off first, while mMediaPlayer still holds this player,
                // so the identity check in initFaceModel passes.
                initFaceModel(false);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setOnVideoSizeChangedListener(null);
                mMediaPlayer.setOnCompletionListener(null);
                mMediaPlayer.setOnErrorListener(null);
                mMediaPlayer.setOnBufferingUpdateListener(null);
                mMediaPlayer.setOnInfoListener(null);
                // Captured in a final local because the field is nulled before the player is
                // stopped.
                final IjkMediaPlayer mediaPayer = mMediaPlayer;
                // Once the field is null, any initFaceModel call that took this player earlier
                // finds it changed and returns without touching it.
                mMediaPlayer = null;
                // stop and release off the calling thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Same lock as initFaceModel, so stop and release cannot overlap a call to
                        // enableFaceDetect.
                        synchronized (mediaPayer) {
                            mediaPayer.stop();
                            mediaPayer.release();
                        }
                    }
                }).start();
            } else {
                mMediaPlayer.release();
            }
        } catch (Throwable e) {

        }
    }

    private void initAliFaceIfNeed() {
        // All three paths point into the app's default file directory.
        pLDModelNormalPathName = TPFileUtils.getDefaultFileDir(mContext) + File.separator + "fa68_37v2_0308_5.jpg";
        pFDModelPathName = TPFileUtils.getDefaultFileDir(mContext) + File.separator + "fdmodel.jpg";
        pLDClassifierPathName = TPFileUtils.getDefaultFileDir(mContext) + File.separator + "ldClassifier.jpg";

        File fdFilePath = new File(pFDModelPathName);
        File ldFileNormPath = new File(pLDModelNormalPathName);
        File ldClassPath = new File(pLDClassifierPathName);

        // The whole asset folder is copied when any one of the three files is missing; if only the
        // detector model exists, all of them are copied again.
        if (fdFilePath.exists() && ldFileNormPath.exists() && ldClassPath.exists()) {
            TPLogUtils.info("TPMediaPlayer", "file.exists don't copy agine mFaceInit: ");
        } else {
            TPFileUtils.copyFilesFassets(mContext, "facemodels", TPFileUtils.getDefaultFileDir(mContext));
        }

        initFaceModel(true);
    }

    private void initFaceModel(boolean init) {
        Log.e("TPMediaPlayer", "initFaceModel init = " + init);

        // A snapshot of the field; inside the lock it is compared again, so a player that release
        // has swapped out or nulled is skipped.
        final IjkMediaPlayer player = mMediaPlayer;
        if (player != null) {
            synchronized (player) {
                if (player != mMediaPlayer) {
                    return;
                }
                // The detection callback forwards face count, widths and points to the GL view
                // when one was given.
                player.enableFaceDetect(init, pFDModelPathName, pLDModelNormalPathName, pLDClassifierPathName, new IFaceDetectListener() {
                    @Override
                    public void onFaceDetected(int faceCount, int[] width, float[] pointData) {
                        if (mGLSurfaceView != null) {
                            mGLSurfaceView.updateFaceInfo(faceCount, width, pointData);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (mHandler != null) {
                    // Reschedules before checking state, so the loop keeps running while paused or
                    // buffering until its messages are removed or mHandler is null.
                    mHandler.sendEmptyMessageDelayed(0, 16);
                }
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {

                    long curProgress = 0;
                    // Positions are multiplied by 1000; at or past the end the value is clamped to
                    // the duration and the effect manager gets playEnd. Example: position 2500 of
                    // 10000 gives 2500000.
                    if (mMediaPlayer.getCurrentPosition() < mMediaPlayer.getDuration()) {
                        curProgress = mMediaPlayer.getCurrentPosition() * 1000;
                    } else {
                        curProgress = mMediaPlayer.getDuration() * 1000;
                        TPEffectViewManager.getInstance().playEnd();
                    }
                    if (mIVideoProgressListener != null && !mSeeking) {
                        mIVideoProgressListener.progressChanged(curProgress);
                    }
                    TPEffectViewManager.getInstance().progressChanged(curProgress);
                }

                break;
        }

        // Returning false lets the Handler's own handleMessage run after this one.
        return false;
    }

    public long getDuration() {
        // Returns 0 when no player exists.
        return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
    }

    private static final int MSG_THREAD_HANDLER_INITALIFACE = 1;
    private void initHandlerThread() {
        mHandlerThread = new HandlerThread("player-thread");
        mHandlerThread.start();
        // Runs on player-thread, so copying the face-model files and setting up detection stay off
        // the calling thread.
        mThreadHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_THREAD_HANDLER_INITALIFACE:
                        initAliFaceIfNeed();
                        break;
                }
            }
        };
    }
}
