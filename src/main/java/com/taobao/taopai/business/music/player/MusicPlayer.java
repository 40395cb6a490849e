/*
 * Plays one audio path at a time through a MediaPlayer, tagging playback with a caller-given list
 * position that every callback method receives. play either resumes a paused track or resets and
 * prepares the new path asynchronously. onPrepared then starts playback, and a handler loop
 * reports progress every 100 ms until reset removes its messages. Changing the callback or
 * switching tracks tells the old position it stopped.
 */
package com.taobao.taopai.business.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

public class MusicPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        Handler.Callback {

    /**
     * Created lazily by getInstance with double-checked locking; release clears it so a new player
     * is built next time.
     */
    private static volatile MusicPlayer instance;
    private PlayerCallback callback;
    private boolean prepared = false;
    private boolean paused = false;
    /**
     * Position of the current track, or -1 when none.
     */
    private int currentIndex = -1;

    private MediaPlayer mediaPlayer;
    private Handler handler;

    public MusicPlayer() {
        mediaPlayer = new MediaPlayer();
        handler = new Handler(this);
    }

    public void setCallback(PlayerCallback callback){
        if(this.callback!=null){
            this.callback.onStop(currentIndex);
        }
        this.callback = callback;
    }

    public static MusicPlayer getInstance() {
        if (instance == null) {
            synchronized (MusicPlayer.class) {
                if (instance == null) {
                    instance = new MusicPlayer();
                }
            }
        }
        return instance;
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    private void startPlayback(){
        mediaPlayer.start();
        setPaused(false);
        if(callback!=null){
            callback.onStart(currentIndex);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 10 drives the progress loop, rescheduling itself every 100 ms only while a
        // callback is set.
        if (msg.what == 10) {
            if (callback != null) {
                callback.onProgress(currentIndex,getPosition());
                handler.sendEmptyMessageDelayed(10, 100);
            }
        }
        return true;
    }

    public long getPosition() {
        if (!prepared) {
            return -1;
        }
        int position;
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return position;
    }

    public void play(@NonNull String path, boolean resume,int pos) {
        if (resume && paused) {
            startPlayback();
            return;
        }
        // Any other case, including resume when not paused, restarts the path from the beginning.
        prepareAndPlay(path,pos);
    }


    private void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void seekTo(long millis) {
        mediaPlayer.seekTo((int) millis);
    }

    public void release() {
        reset();
        mediaPlayer.release();
        instance = null;
        mediaPlayer = null;
    }

    private void reset() {
        this.paused = false;
        this.prepared = false;
        mediaPlayer.reset();
        // Dropping pending message 10 ends the progress loop.
        handler.removeMessages(10);
    }

    public void stop() {
        reset();
        // currentIndex returns to -1 only when a callback exists to be told of the stop.
        if (currentIndex != -1) {
            if(callback!=null){
                callback.onStop(currentIndex);
                currentIndex = -1;
            }
        }
    }

    private boolean prepareAndPlay(String path,int pos) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // The old track is reset and its position told to stop before the new position is
            // recorded, so onStop receives the previous index.
            reset();
            if (this.currentIndex!=-1&&callback!=null){
                callback.onStop(currentIndex);
            }

            this.currentIndex = pos;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setDataSource(path);
            // Preparation finishes later in onPrepared, which starts playback; an IOException or
            // bad path returns false without notifying the callback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        mediaPlayer.setOnErrorListener(this);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // A dead media server releases this player and clears the singleton; other errors only
            // reset, and returning false makes MediaPlayer call onCompletion.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                this.prepared = false;
                release();
                return true;
            default:
        }
        reset();
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (callback != null) {
            callback.onPrepared(this.currentIndex);
        }
        // The callback hears onPrepared before prepared is set and before onStart.
        this.prepared = true;
        startPlayback();
        handler.sendEmptyMessageDelayed(10, 100);
    }

}
