/*
 * Plays one audio path with a MediaPlayer that is rebuilt whenever the path changes, keeping
 * requests made before preparation finishes. seekTo and start store a pending seek or the
 * auto-start flag, which onPrepared then applies. stop leaves the player reusable: the next start,
 * or play of the same path, prepares it again. While playing, a handler message repeats every 16
 * ms to report progress to the callback, always with position 0.
 */
package com.taobao.taopai.business.music.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.taobao.taopai.logging.Logger;

import java.io.IOException;

public class SimpleMusicPlayer implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        Handler.Callback {

    private boolean looping;
    private PlayerCallback callback;
    private MediaPlayer player;
    private String currentPath;
    /**
     * Applied by onPrepared; zero means none, so a seek to 0 made before preparation is not
     * applied.
     */
    private int pendingSeek;
    private boolean prepared = false;
    /**
     * True after stop(); the MediaPlayer must then be prepared again before it can start.
     */
    private boolean stopped = false;

    /**
     * Decides whether onPrepared starts playback; start() and re-preparation after stop force it
     * true.
     */
    private boolean autoStart = true;

    private Handler handler;

    public SimpleMusicPlayer(PlayerCallback callback) {
        this.callback = callback;
        this.handler = new Handler(this);
    }

    public void setAutoStart(boolean start) {
        this.autoStart = start;
    }

    public void seekTo(int pos) {
        if (player != null && prepared) {
            player.seekTo(pos);
        } else {
            // Before preparation the seek is kept for onPrepared.
            pendingSeek = pos;
        }
    }

    public boolean isPlaying() {
        boolean isPlaying = false;
        if (player!=null){
           isPlaying =  player.isPlaying();
        }
        return isPlaying;
    }

    /**
     * Unlike play, this keeps the MediaPlayer object; clearing currentPath makes the next play
     * rebuild it anyway.
     */
    public void reset(){
        if (player!=null){
            player.reset();
            prepared = false;
            stopped = false;
            currentPath = null;
        }
    }

    public void release() {
        if (player == null) {
            return;
        }
        player.reset();
        player.release();
        if (handler != null) {
            // Removing all messages ends the progress loop.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        player = null;
    }

    public int getDuration() {
        if (player != null && prepared) {
            return player.getDuration();
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (player != null && prepared) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public void pause() {
        if(player!=null&&prepared){
            player.pause();
        }
    }

    public void start() {

        if (player != null && prepared) {
            player.start();
        } else {
            // Before preparation, start only records intent; a stopped player is prepared again
            // and onPrepared then starts it.
            autoStart = true;
            if (player != null && stopped) {
                stopped = false;
                player.prepareAsync();
            }
        }
        // The hasMessages check keeps a single progress loop running.
        if (!handler.hasMessages(0)) {
            handler.sendEmptyMessageDelayed(0, 16);
        }
    }

    public void stop() {
        if (player!=null&&prepared){
            player.stop();
            prepared = false;
            stopped = true;
        }
    }

    public void play(String path, boolean loop) {
        try {
            if (TextUtils.isEmpty(path)) {
                Logger.log("SimpleMusicPlayer", "mediaPlayer playAudio path = " + path);
                return;
            }
            looping = loop;
            // A new or changed path releases the old player and builds a fresh one; the same path
            // resumes, re-preparing first if stopped.
            if ((player == null || !TextUtils.equals(path, currentPath))) {
                currentPath = path;
                if (player != null) {
                    player.reset();
                    player.release();
                }
                player = new MediaPlayer();
                prepared = false;
                stopped = false;
                player.setDataSource(path);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.prepareAsync();
                player.setOnPreparedListener(this);
                player.setOnErrorListener(this);
                player.setOnCompletionListener(this);

            } else {
                Logger.log("SimpleMusicPlayer", "mediaPlayer.isPlaying() = " + player.isPlaying());
                if (stopped) {
                    stopped = false;
                    autoStart = true;
                    player.prepareAsync();
                } else {
                    player.start();
                }
                // Looping for a reused player is set here; a new player gets it in onPrepared.
                player.setLooping(loop);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (player == null) {
            return;
        }
        prepared = true;
        if (callback != null) {
            // Every callback from this class passes position 0.
            callback.onPrepared(0);
        }
        if (pendingSeek != 0) {
            player.seekTo(pendingSeek);
        }
        if (autoStart) {
            player.start();
            if (!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, 16);
            }
        }
        player.setLooping(looping);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    public long getDurationSeconds() {
        // Rounds to whole seconds with a floor of 1; e.g. 1499 ms gives 1, 2500 ms gives 3 because
        // Math.round rounds half up, and an unprepared player's 0 gives 1.
        return Math.max(1, Math.round(getDuration() / 1000D));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 0) {
            // Rescheduling only while playing lets the loop end on pause, stop or completion;
            // start() restarts it.
            if (player != null && player.isPlaying()) {
                handler.sendEmptyMessageDelayed(0, 16);
                reportProgress();
            }
        }
        return false;
    }

    private void reportProgress() {
        int position = getCurrentPosition();
        notifyProgress(position);
    }

    private void notifyProgress(int pos) {
        // The millisecond position is multiplied by 1000 as an int before widening; e.g. 2500
        // reports 2500000.
        long currentTime = pos * 1000;
        if (callback != null) {
            callback.onProgress(0,currentTime);
        }
    }

}
