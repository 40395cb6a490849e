/*
 * A player view that wraps a VideoView with a play/pause button, a cover image and a progress bar,
 * all inflated from one layout in init(). A start() call made before the video is prepared is
 * remembered and replayed from onPrepared. Progress is polled by a Runnable on the view's Handler
 * every 200 ms; the poll is begun from onInfo when rendering starts, or from start() after a
 * pause, and stops itself when playback stops. The flags shouldPlay, isPaused, isPrepared and
 * isResuming are shared between the button, the public control methods and the MediaPlayer
 * callbacks, and decide whether a call actually plays. An optional PlayerCallback is told about
 * preparation, completion and a one-time off-Wi-Fi prompt.
 */
package com.taobao.taopai.business.view;

import com.taobao.taopai.business.R;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;

/**
 * 视频播放器
 */

public class TPPlayer extends FrameLayout
        implements View.OnTouchListener, View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private static final String TAG = "TPPlayer";

    /**
     * 播放视频专用View
     */
    private VideoView videoView;
    private ProgressBar progressBar;
    private ImageView play;
    private ImageView cover;
    /**
     * 当前播放位置(播放时间)
     */
    private int currentPosition;

    /**
     * 视频播放路径
     */
    private String videoPath;
    /**
     * 播放完成后是否显示播放按钮
     */
    private boolean showPlayWhenComplete = true;

    public TPPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this frame, finds the child views and registers this object as the
     * video's prepared, completion, error and info listener and as the button's click listener;
     * the other methods rely on these fields being set here.
     */
    @TargetApi(17)
    public void init() {
        setForegroundGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.taopai_player, this, true);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        play = (ImageView) findViewById(R.id.play);
        cover = (ImageView) findViewById(R.id.player_cover);
        videoView = (VideoView) findViewById(R.id.tp_player);
        // 这句代码很重要,让VideoView至于最顶层
        videoView.setZOrderOnTop(true);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        play.setOnClickListener(this);
        setOnTouchListener(this);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so touches are not consumed here and still reach the children.
        return false;
    }


    /**
     * 根据showController显示或隐藏控制器
     */
    private void toggleController() {
        // Before the first onPrepared the button is left as it is; onPrepared and resume() set it
        // then.
        if (!isPrepared) {
            return;
        }
        play.setVisibility(showController ? VISIBLE : INVISIBLE);
    }

    public void setZorderOnTop(boolean onTop) {
        videoView.setZOrderOnTop(onTop);
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        videoView.setZOrderMediaOverlay(isMediaOverlay);
    }

    private boolean shouldPlay;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.play == id) {
            //控制视频播放暂停
            shouldPlay = !shouldPlay;
            // The flag flips on every tap, so the button alternates between start() and pause().
            if (shouldPlay) {
                start();
            } else {
                pause();
            }
        }
    }

    /**
     * The stored path lets start() refuse to play when it is empty.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        videoView.setVideoPath(path);
    }

    private boolean loop = false;

    /**
     * Read in onCompletion, which calls start() again when this is true.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void seekTo(int msec) {
        videoView.seekTo(msec);
    }

    /**
     * 是否显示控制器
     */
    private volatile boolean showController = true;

    public void setShowController(boolean showController) {
        this.showController = showController;
    }

    /**
     * 视频是否已暂停
     */
    private boolean isPaused;

    public void pause() {
        // Set even when nothing is playing, so a later resume() can still restart playback.
        isPaused = true;
        if (!videoView.isPlaying()) {
            return;
        }
        Log.d(TAG, "pause: enter pause");
        play.setImageResource(R.drawable.taopai_qn_icon_pause);
        // Stops the progress updates while paused; start() restarts them.
        handler.removeCallbacks(progressTask);
        // Saves the position and shows it as a percentage, e.g. 15000 of 60000 ms gives 25.
        currentPosition = videoView.getCurrentPosition();
        progressBar.setProgress(currentPosition * 100 / videoView.getDuration());
        videoView.pause();
    }


    private boolean isResuming;

    public void resume() {
        Log.e(TAG, "resume: " + isPaused + "," + isPrepared + ",resume=" + isResuming + ",should=" + shouldPlay);
        // isResuming blocks repeated resume() calls from starting twice while start() runs.
        if (isPaused && !videoView.isPlaying() && isPrepared && !isResuming && shouldPlay) {
            isResuming = true;
            Log.d(TAG, "resume: enter resume");
            start();
            isResuming = false;
        }
        if (!isPrepared && play != null && cover != null) {
            //视频还没有准备好时显示播放按钮和封面
            play.setVisibility(VISIBLE);
            cover.setVisibility(VISIBLE);
        }
    }

    /**
     * Set by start() when called before preparation; onPrepared clears it and calls start() once.
     */
    private boolean autoPlayWhenPrepared;


    /**
     * 开始播放视频
     */
    public void start() {
        // An empty path just returns; only the not-prepared case remembers the request.
        if (TextUtils.isEmpty(videoPath) || !isPrepared) {
            if (!isPrepared) {
                autoPlayWhenPrepared = true;
            }
            return;
        }

        // The dialog is requested the first time start() runs without Wi-Fi; tipsShowed stays
        // false when no callback is set, so a later call asks again.
        if (!NetworkUtils.isWifiConnected(getContext()) && !tipsShowed) {
            PlayerCallback callback = this.callback;
            if (callback != null) {
                callback.onShowDialog();
                tipsShowed = true;
            }
        }

        shouldPlay = true;
        play.setImageResource(R.drawable.taopai_qn_icon_pause);
        //为了不阻碍视频播放效果，自动隐藏控制器
        showController = false;
        toggleController();
        // Lets the next rendering-start info in onInfo begin the progress poll.
        shouldProcessProgress = true;
        videoView.start();
        cover.setVisibility(GONE);
        // After a pause rendering does not start again, so the progress updates restart here.
        if (isPaused) {
            // Clearing the flag stops onInfo from posting a second poll, and removing before
            // posting leaves only one copy queued.
            shouldProcessProgress = false;
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
    }

    /**
     * Once true, the off-Wi-Fi dialog is not requested again by this view.
     */
    private boolean tipsShowed;

    /**
     * Only resets flags and the bar, without stopping the VideoView; with isPrepared false,
     * start() waits for the next onPrepared.
     */
    public void stop() {
        shouldPlay = false;
        isPrepared = false;
        //清空进度
        progressBar.setProgress(0);
    }

    /**
     * Stops playback and drops every pending Handler task, the progress poll included, before
     * suspending the view.
     */
    public void release() {
        shouldPlay = false;
        videoView.stopPlayback();
        handler.removeCallbacksAndMessages(null);
        videoView.suspend();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Also applies the visibility to the VideoView itself.
        videoView.setVisibility(visibility);
    }

    public void setShowPlayWhenComplete(boolean showPlayWhenComplete) {
        this.showPlayWhenComplete = showPlayWhenComplete;
    }

    /**
     * May be null; each use copies it to a local and checks it before calling.
     */
    PlayerCallback callback;

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void setCoverUrl(String videoCover) {
        // The cover set here is hidden by start() and shown again on completion.
        TPAdapterInstance.mImageAdapter.setImage(videoCover, cover);
    }

    public interface PlayerCallback {

        /**
         * {@link MediaPlayer.OnPreparedListener#onPrepared(MediaPlayer)}
         */
        void onPrepared(boolean isFirst);

        /**
         * {@link MediaPlayer.OnCompletionListener#onCompletion(MediaPlayer)}
         */
        void onComplete();

        /**
         * Called from start() at most once per view, when Wi-Fi is not connected.
         */
        void onShowDialog();
    }

    private boolean isPrepared;
    /**
     * Lets onPrepared tell the callback whether this is the first preparation; later ones, e.g.
     * after stop(), pass false.
     */
    private boolean isFirstPrepared = true;

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared: ");
        isPrepared = true;
        // Captured before the flag is cleared so the callback receives the old value.
        boolean isFirst = isFirstPrepared;
        if (isFirstPrepared) {
            isFirstPrepared = false;
            if (showController) {
                play.setVisibility(VISIBLE);
            }
            if (videoView.isPlaying()) {
                play.setImageResource(R.drawable.taopai_qn_icon_pause);
            } else {
                play.setImageResource(R.drawable.taopai_td_icon_play);
            }
        }
        // Replays a start() that came in before preparation.
        if (autoPlayWhenPrepared) {
            autoPlayWhenPrepared = false;
            start();
        }
        // Mute is applied only here, so setMute after preparation takes effect at the next
        // onPrepared.
        if (mute) {
            mp.setVolume(0, 0);
        }
        PlayerCallback callback = this.callback;
        if (callback != null) {
            callback.onPrepared(isFirst);
        }
    }



    @Override
    public void onCompletion(MediaPlayer iMediaPlayer) {
        Log.d(TAG, "onCompletion() called with: " +
                "iMediaPlayer = [" + iMediaPlayer + "]");
        PlayerCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete();
        }
        // Resets the view for a replay; clearing isPaused keeps resume() from restarting a
        // finished video.
        cover.setVisibility(VISIBLE);
        isPaused = false;
        shouldPlay = false;
        play.setImageResource(R.drawable.taopai_td_icon_play);
        if (showPlayWhenComplete) {
            play.setVisibility(VISIBLE);
        }
        progressBar.setProgress(100);
        // Loops by calling start() again; isPrepared is still true, so it plays at once.
        if (loop) {
            start();
        }
    }

    /**
     * Armed by start(); onInfo clears it, so one rendering start begins one poll chain.
     */
    private boolean shouldProcessProgress;

    private Handler handler = new Handler();

    /**
     * Polls while playing, e.g. 30000 of 120000 ms sets 25; reaching exactly the duration sets 100
     * and ends the chain, and a non-positive duration skips the update but keeps polling.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            boolean playing = videoView.isPlaying();
            // The task stops itself when playback is not running; it is restarted from onInfo,
            // or from start() after a pause.
            if (!playing) {
                return;
            }
            currentPosition = videoView.getCurrentPosition();
            int duration = videoView.getDuration();
            if (currentPosition == duration) {
                progressBar.setProgress(100);
            } else {
                if (duration > 0) {
                    int progress = (int) (100D * currentPosition / duration);
                    progressBar.setProgress(progress);
                }
                handler.postDelayed(this, 200);
            }
        }
    };


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only logs the codes and reports the error as not handled.
        Log.e(TAG, "onError() called with: what = [" + what + "], extra = [" + extra + "]");
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        Log.d(TAG, "onInfo() called with: what = [" + what + "], extra = [" + extra + "]");
        // Rendering start is the cue to begin polling progress; it also clears isResuming.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            if (shouldProcessProgress) {
                isResuming = false;
                shouldProcessProgress = false;
                handler.post(progressTask);
            }
        }
        return false;
    }


    private boolean mute;

    public void setMute(boolean mute) {
        // Read only in onPrepared.
        this.mute = mute;
    }
}
