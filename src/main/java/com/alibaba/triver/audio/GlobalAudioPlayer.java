/*
 * Keeps one process-wide Android MediaPlayer that plays a background audio track and reports its
 * lifecycle as events through the current ApiContext. play(detail) stores the track, and play()
 * acts as a toggle: running audio is paused, paused audio is resumed, and otherwise the player is
 * reset, given the url and prepared asynchronously, with onPrepared doing the actual start. The
 * paused flag and the time-update Timer are shared state. The Timer sends the position once per
 * second while playing and is cancelled on pause, reset, completion and error. Events are dropped
 * while no ApiContext is set.
 */
package com.alibaba.triver.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

public class GlobalAudioPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Created once and never replaced. reset() returns it to idle rather than releasing it, so the
     * same instance serves every track.
     */
    private MediaPlayer mediaPlayer;

    private static GlobalAudioPlayer globalAudioPlayer;

    /**
     * Last value from onBufferingUpdate; zeroed whenever a source is loaded or the player is
     * reset.
     */
    private int bufferedPercent;

    /**
     * Passed unchanged to MediaPlayer.seekTo in onPrepared, so it is in milliseconds, unlike
     * seekTo(int) here, which takes seconds.
     */
    private int startTime = 0;  //开始播放时间


    /**
     * True only between pause() and the next resume or stop(); play() uses it to choose between
     * start() and loading the source again.
     */
    private boolean paused = false;

    private ApiContext apiContext;


    private AudioDetail detail;//播放的音频详情

    /**
     * Non-null only while time updates are scheduled. Its task runs on the Timer's own background
     * thread.
     */
    private Timer onTimeUpdateTimer = null;

    private GlobalAudioPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

    }

    /**
     * Replaces the event target, so events from the shared player go only to the latest context.
     */
    public void setApiContext(ApiContext ctx) {
        apiContext = ctx;
    }

    /**
     * 播放新的音频，如果已经是暂停了，则直接播放新的音乐
     *
     * @param detail
     */
    public void play(AudioDetail detail) {
        try {
            // Equal details leave the running track alone, so play() below toggles it. A null
            // this.detail counts as a different track.
            if ((this.isPaused() || this.isPlaying()) && (this.detail == null || !this.detail.equals(detail))) {
                // stop() resets the player and clears paused, so play() below loads the new track.
                // Example: A is playing and play(B) is called, so A stops and B.url loads. Calling
                // play(A) again with the same object skips this, and play() pauses A.
                this.stop();
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e("GlobalAudioPlayer", "play new audio , stop error : " + e.getMessage());
        }
        // Stored even when it is null. A null detail or a null url leaves the load branch of
        // play() with nothing to do.
        this.detail = detail;
        this.play();
    }

    /**
     * 根据状态当前状态播放音频
     **/
    public void play() {
        try {
            if (this.mediaPlayer == null) {
                return;
            }

            if (this.isPlaying()) {
                this.pause();
            } else {
                // Neither playing nor paused means idle, stopped or completed, so the track is
                // loaded again from the start.
                if (!paused) {
                    if (this.detail != null && this.detail.url != null) {
                        // setDataSource is only legal on an idle player, so the player is reset
                        // first, for example after a track has completed.
                        this.reset();
                        mediaPlayer.setDataSource(this.detail.url);
                        mediaPlayer.prepareAsync();
                        bufferedPercent = 0;
                        // Only waiting is reported here. Playback and the CanPlay and Play events
                        // follow in onPrepared once preparation finishes.
                        sendEvent("onBackgroundAudioWaiting", new JSONObject());
                    }
                } else {
                    // Resumes from the paused position without preparing again, and restarts the
                    // time updates that pause() cancelled.
                    mediaPlayer.start();
                    paused = false;
                    this.sendEvent("onBackgroundAudioPlay", new JSONObject());
                    this.startOnTimeUpdate();
                }
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * 是否正在播放状态
     */
    public boolean isPlaying() {
        try {
            // Any exception from the player counts as not playing, so callers never see it.
            return this.mediaPlayer != null && this.mediaPlayer.isPlaying();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * 暂停音频的播放
     */
    public void pause() {
        try {
            // If MediaPlayer.pause throws, the flag, the event and the timer stop are all skipped
            // because they come after it.
            mediaPlayer.pause();
            paused = true;
            this.sendEvent("onBackgroundAudioPause", new JSONObject());
            this.stopOnTimeUpdate();
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * 停止当前音频的播放
     */
    public void stop() {
        try {
            // The stop event is sent only if MediaPlayer.stop succeeds, but paused is cleared and
            // the player reset either way. This leaves it idle and ready for a new data source.
            mediaPlayer.stop();
            this.sendEvent("onBackgroundAudioStop", new JSONObject());
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
        paused = false;
        reset();
    }


    /**
     * 跳转到指定位置播放
     *
     * @param postion 以秒为单位
     */
    public void seekTo(int postion) {
        try {
            // Seconds are converted to milliseconds; for example, 90 becomes 90000. onSeekComplete
            // later sends onBackgroundAudioSeeked.
            mediaPlayer.seekTo(postion * 1000);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * 重置MediaPlayer对象
     */
    public void reset() {
        try {
            // Time updates stop before the reset, so no further TimeUpdate events report the old
            // track.
            this.stopOnTimeUpdate();
            mediaPlayer.reset();
            bufferedPercent = 0;
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
        }
    }

    /**
     * ApiContext sendEvent
     *
     * @param type
     * @param data
     */
    public void sendEvent(String type, JSONObject data) {
        if (this.apiContext == null) {
            return;
        }

        // Every payload is wrapped under a data key; for example, a time update sends
        // {data:{currentTime,duration}}.
        JSONObject event = new JSONObject();
        event.put("data", data);
        this.apiContext.sendEvent(type, event, null);

    }



    /**
     * 发送错误给 JS
     *
     * @param error 错误信息
     */
    public void sendError(String error) {
        if (this.apiContext == null) {
            return;
        }

        // Uses the same envelope as sendEvent, with the message under data.error.
        JSONObject data = new JSONObject();
        data.put("error", error);

        JSONObject event = new JSONObject();
        event.put("data", data);
        this.apiContext.sendEvent("onBackgroundAudioError", event, null);
    }


    /**
     * Synchronized so that concurrent first calls create only one player.
     */
    public synchronized static GlobalAudioPlayer getInstance() {
        if (globalAudioPlayer == null) {
            globalAudioPlayer = new GlobalAudioPlayer();
        }
        return globalAudioPlayer;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercent = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player stays in its completed state with paused false, so the next play() resets it
        // and loads the track again.
        this.sendEvent("onBackgroundAudioEnded", new JSONObject());
        this.stopOnTimeUpdate();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String err = "";
        // Any what other than MEDIA_ERROR_UNKNOWN is labelled SERVER_DIED.
        if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            err += "UNKNOWN_ERROR";
        } else {
            err += "SERVER_DIED";
        }
        // A tab separates the two labels; for example, MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO
        // gives UNKNOWN_ERROR, a tab, then IO_ERROR.
        err += "\t";

        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                err += "IO_ERROR";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                err += "ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                err += "ERROR_UNSUPPORTED";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                err += "TIMED_OUT_ERROR";
                break;
            // For an unrecognised extra code, both raw numbers are appended.
            default:
                err += "error code , what is : " + what + "   extra is :" + extra;
                break;
        }


        this.sendError(err);
        this.stopOnTimeUpdate();
        // Returning false makes MediaPlayer also call onCompletion, so onBackgroundAudioEnded
        // follows the error event.
        return false;
    }

    public void startOnTimeUpdate() {
        // Any existing timer is cancelled and replaced, so repeated starts never leave two tasks
        // ticking.
        if (this.onTimeUpdateTimer != null) {
            this.onTimeUpdateTimer.cancel();
            // a cancelled Timer cannot schedule new tasks
            this.onTimeUpdateTimer = new Timer();
        } else {
            this.onTimeUpdateTimer = new Timer();
        }
        try {
            TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    if (mediaPlayer == null) {
                        return;
                    }
                    try {
                        int position = mediaPlayer.getCurrentPosition();
                        int duration = mediaPlayer.getDuration();

                        JSONObject data = new JSONObject();
                        // Milliseconds become whole seconds by integer division; for example,
                        // 61500 gives 61.
                        data.put("currentTime", position == 0 ? 0 : position / 1000);
                        data.put("duration", duration == 0 ? 0 : duration / 1000);
                        GlobalAudioPlayer.this.sendEvent("onBackgroundAudioTimeUpdate", data);
                    } catch (Exception e) {
                        RVLogger.w(Log.getStackTraceString(e));
                    }
                }
            };
            // The first tick fires immediately, then one follows every 1000 ms.
            this.onTimeUpdateTimer.schedule(tt, 0, 1000);
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e("GlobalAudioPlayer", "start timer error : " + e.getMessage());
        }
    }

    public void stopOnTimeUpdate() {
        if (this.onTimeUpdateTimer != null) {
            this.onTimeUpdateTimer.cancel();
            // Nulling the field lets the next startOnTimeUpdate build a fresh Timer.
            this.onTimeUpdateTimer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Skips the start when the player is already running.
            if (!isPlaying()) {
                this.sendEvent("onBackgroundAudioCanPlay", new JSONObject());
                mp.start();
                this.sendEvent("onBackgroundAudioPlay", new JSONObject());
                this.startOnTimeUpdate();
                // The seek is issued after start, so onSeekComplete sends onBackgroundAudioSeeked
                // on every load, including when startTime is 0.
                mp.seekTo(this.startTime);
            }
        } catch (Exception e) {
            RVLogger.w(Log.getStackTraceString(e));
            RVLogger.e("GlobalAudioPlayer", "onPrepared Error : " + e.getMessage());
            // A failed start leaves no ticking timer.
            this.stopOnTimeUpdate();
        }

    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        this.sendEvent("onBackgroundAudioSeeked", new JSONObject());
    }

    public void notifyUpdate() {

    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }

    /**
     * Returns milliseconds from the player, or 0 if the call throws in the player's current state.
     */
    public int getDuration() {
        int duration = 0;
        try{
            duration = mediaPlayer.getDuration();
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
        }
        return duration;
    }

    /**
     * Returns milliseconds like getDuration, falling back to 0 when the player rejects the call.
     */
    public int getPostion() {
        int postion = 0;
        try{
            postion = mediaPlayer.getCurrentPosition();
        }catch (Exception e){
            RVLogger.w(Log.getStackTraceString(e));
        }
        return postion;
    }

    public AudioDetail getDetail() {
        // Never returns null. A new empty detail is stored, so fields that callers set on it are
        // what play() later loads.
        if (this.detail == null) {
            this.detail = new AudioDetail();
        }
        return this.detail;
    }

    public void clearAudioDetail() {
        // After this, play() loads nothing, but a paused track can still resume because that
        // branch ignores detail.
        this.detail = null;
    }


    public void onSrcChanged() {
        try {
            // stop() clears paused and resets the player, so the play() below takes the load path
            // with the current url.
            this.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.play();
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        // Read in this class only by onPrepared, so a change takes effect at the next load, not on
        // the current track.
        this.startTime = startTime;
    }



    public boolean isPaused() {
        return this.paused;
    }

    public ApiContext getApiContext() {
        return apiContext;
    }

}
