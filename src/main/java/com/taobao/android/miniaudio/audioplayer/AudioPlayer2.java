/*
 * Wraps one MediaPlayer that plays a single audio path, and keeps a public state that other code
 * reads to choose between resuming and reloading. load resets or creates the player, sets the
 * source and prepares it asynchronously. Once prepared, it starts playback through play, which
 * reports the duration in whole seconds to the PlayCallback, and it installs a completion listener
 * that sets END and calls the CompletionListener. stop and release tear the player down and null
 * it, so the next load builds a new one.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

public class AudioPlayer2 {

    public static final int IDLE = 0;

    public static final int PLAYING = 1;

    public static final int PAUSE = 2;

    public static final int END = 3;

    /**
     * Holds IDLE, PLAYING, PAUSE or END; only the methods here set it, and nothing sets it back to
     * IDLE.
     */
    public int state = IDLE;

    private final PlayCallback playCallback;

    public MediaPlayer mediaPlayer;

    private Context context;

    public String sourcePath;

    public CompletionListener completionListener;

    public AudioPlayer2(Context ct, PlayCallback playCallback) {
        context = ct;
        this.playCallback = playCallback;
    }

    /**
     * Creates the player if needed so the listener has a target; load's prepared handler later
     * installs its own completion listener, which replaces this one.
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = PLAYING;
            if (playCallback != null) {
                // The duration in milliseconds is rounded up to whole seconds; for example, 2500
                // ms gives ceil(2.5) = 3.
                playCallback.onPlay((int) Math.ceil(mediaPlayer.getDuration() / 1000.0));
            }
        }
    }

    public void load(String path) {
        // The path is stored even when it is empty, and an empty path leaves the player untouched.
        sourcePath = path;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        try {
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            // reset returns a reused player to its idle state so that setDataSource is accepted
            // for a new path.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    play();
                    if (mediaPlayer != null) {
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                state = END;
                                if(completionListener != null){
                                    completionListener.onCompleted();
                                }
                            }
                        });
                    }
                }
            });
            if (mediaPlayer != null) {
                mediaPlayer.prepareAsync();
            }
        } catch (Exception e) {
            // On failure the reference is dropped and state becomes END, so the next load starts
            // with a new player.
            mediaPlayer = null;
            state = END;
            e.printStackTrace();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            state = END;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = PAUSE;
        }
    }

    /**
     * A player that is currently playing is stopped first; any existing player is then released.
     */
    public void release() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                mediaPlayer = null;
                // state is left unchanged here, so a player released while paused still reads
                // PAUSE.
                context = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnCompletedListener(CompletionListener completionListener){
        this.completionListener = completionListener;
    }
    public interface CompletionListener{
        public void onCompleted();
    }
}
