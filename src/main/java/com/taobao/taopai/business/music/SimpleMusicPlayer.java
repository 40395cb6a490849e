/*
 * Single-track player that creates a fresh MediaPlayer for each new path and prepares it
 * asynchronously. When preparation ends it applies settings requested earlier: a pending seek, the
 * auto-start flag and looping. While playing, a Handler message re-posted every 16 ms drives
 * progress reports in microseconds to the IAudioPlayListener, always with index 0. Calls that need
 * a prepared player either do nothing, return 0, or record the request for onPrepared to apply.
 */
package com.taobao.taopai.business.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;

import java.io.IOException;

public class SimpleMusicPlayer implements Handler.Callback,MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private MediaPlayer mediaPlayer;
    private boolean prepared= false;
    /**
     * Defaults to true, so a newly prepared track starts playing unless setAutoStart(false) is
     * called first. Calling start() before preparation sets it back to true.
     */
    private boolean autoStart = true;

    private IAudioPlayListener audioPlayListener;
    private Handler mHandler;

    private String mPath;

    /**
     * Seek in milliseconds requested before preparation; onPrepared applies it when non-zero.
     */
    private int seekMs;
    private boolean looping;


    public SimpleMusicPlayer(IAudioPlayListener listner){
        audioPlayListener = listner;
        mHandler = new Handler(this);
    }

    public void setAutoStart(boolean auto){
        autoStart = auto;
    }

    public void seekTo(int ms){
        if(mediaPlayer != null && prepared){
            mediaPlayer.seekTo(ms);
        }else {
            this.seekMs = ms;
        }
    }

    public boolean isPlaying(){
        if(mediaPlayer != null){
            return mediaPlayer.isPlaying();
        }
        return false;
    }


    public void reset(){
        if(mediaPlayer != null){
            mediaPlayer.reset();
            prepared = false;
            // Clearing the path makes the next playAudio build a new player even for the same
            // file.
            mPath = null;
        }
    }

    public void release(){
        if(mediaPlayer == null){
            return;
        }
        mediaPlayer.reset();
        mediaPlayer.release();
        if(audioPlayListener != null){
            audioPlayListener.audioReleased(0);
        }
        // Pending progress ticks are removed along with the handler, so no progress report follows
        // the audioReleased callback.
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mediaPlayer = null;
    }

    public int getDuration(){
        if(mediaPlayer != null && prepared){
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition(){
        if(mediaPlayer != null && prepared){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void pause(){
        if(mediaPlayer != null && prepared){
            mediaPlayer.pause();
        }
    }

    public void start(){
        // Before preparation this only arms autoStart so that onPrepared starts playback. In both
        // cases the 16 ms progress tick is scheduled unless one is already pending.
        if(mediaPlayer != null && prepared){
            mediaPlayer.start();
        }else {
            this.autoStart = true;
        }

        if(!mHandler.hasMessages(0)) {
            mHandler.sendEmptyMessageDelayed(0, 16);
        }
    }

    public void stop(){
        if(mediaPlayer != null && prepared){
            mediaPlayer.stop();
        }
    }

    public void playAudio(String path,boolean looping){
        try {
            if(TextUtils.isEmpty(path)){
                Log.e("SimpleMusicPlayer", "mediaPlayer playAudio path = " + path);
                return;
            }
            this.looping = looping;
            // A new or changed path replaces the player and prepares asynchronously. The same path
            // on an existing player just restarts it and reapplies looping.
            if(mediaPlayer == null || !TextUtils.equals(path, mPath)){
                mPath = path;
                prepared = false;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(path);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();// 准备（异步）
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
            }else {
                Log.e("SimpleMusicPlayer", "mediaPlayer.isPlaying() = " + mediaPlayer.isPlaying());
                mediaPlayer.start();
                mediaPlayer.setLooping(looping);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if(mediaPlayer == null){
            return;
        }
        prepared = true;
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(0);
        }
        // A seek recorded by seekTo before preparation is applied here; a value of 0 counts as no
        // seek.
        if(seekMs != 0){
            mediaPlayer.seekTo(seekMs);
        }
        if(autoStart){
            mediaPlayer.start();
            if(!mHandler.hasMessages(0)) {
                mHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
        // Looping is applied only after preparation, because a new player is not ready when
        // playAudio stores the flag.
        mediaPlayer.setLooping(looping);
    }

    public long getDurationS() {
        // Rounds the millisecond duration to whole seconds with a floor of 1. For example, 1499 ms
        // gives 1, 2500 ms gives 3, and an unprepared player's 0 also gives 1.
        final long durationS = Math.round(getDuration() / 1000.0);
        return Math.max(1, durationS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == 0){
            // The tick re-posts itself only while playing, so pausing or completion stops the 16
            // ms loop until start schedules it again.
            if(mediaPlayer != null && mediaPlayer.isPlaying()) {
                mHandler.sendEmptyMessageDelayed(0, 16);
                dispatchProgress();
            }
        }
        return false;
    }

    private void dispatchProgress() {
        final int position = getCurrentPosition();
        dispatchProgress(position);
    }

    private void dispatchProgress(int timeMillis) {
        // Converts milliseconds to microseconds; for example, 2500 ms is reported as 2500000.
        final int progressUs = timeMillis * 1000;
        if (null != this.audioPlayListener) {
            this.audioPlayListener.audioProgress(0, progressUs);
        }
    }
}
