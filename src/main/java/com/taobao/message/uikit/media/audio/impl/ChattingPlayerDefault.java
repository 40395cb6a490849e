/*
 * Plays message audio through one lazily created MediaPlayer that play reuses and that stop or
 * pause release. Each play resets the player, sets the URL and, in one overload, the stream type,
 * then prepares asynchronously; a prepared listener starts playback. The completion listener is
 * kept in a field so that a newly created player gets it again. Any setup exception drops the
 * player reference, so the next play creates a fresh one.
 */
package com.taobao.message.uikit.media.audio.impl;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.taobao.message.uikit.media.audio.ChattingPlayer;

import java.io.IOException;

public class ChattingPlayerDefault  implements ChattingPlayer {
    private MediaPlayer mediaPlayer;
    /**
     * Kept separately so it can be reattached whenever play has to build a new player.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener;

    /**
     * Creates the player if needed so the listener attaches at once, and stores it for players
     * created later.
     */
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mOnCompletionListener = onCompletionListener;
        mediaPlayer.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void play(String url) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (null != mOnCompletionListener) {
                mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            }
        }

        // A null or empty URL leaves the player untouched, so nothing plays.
        if (!TextUtils.isEmpty(url)) {
            // reset returns a reused player to the idle state, which setDataSource requires.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);

                mediaPlayer.prepareAsync();

                // Starts only if stop or pause has not dropped the player while it was preparing.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }

                    }
                });
            } catch (IllegalArgumentException e) {
                // Dropping the reference makes the next play build a new player.
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IOException e) {
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void play(String url, int streamType) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (null != mOnCompletionListener) {
                mediaPlayer.setOnCompletionListener(mOnCompletionListener);
            }
        }

        if (!TextUtils.isEmpty(url)) {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                // The stream type must be set before preparing for it to apply to this playback.
                mediaPlayer.setAudioStreamType(streamType);

                mediaPlayer.prepareAsync();

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mediaPlayer != null) {
                            mediaPlayer.start();
                        }

                    }
                });
            } catch (IllegalArgumentException e) {
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IllegalStateException e) {
                mediaPlayer = null;
                e.printStackTrace();
            } catch (IOException e) {
                mediaPlayer = null;
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops, releases and drops the player; the stored completion listener stays and is reattached
     * by the next play.
     */
    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Rewinds to the start, then recycle releases the player and forgets the completion listener,
     * so a later play starts fresh with no completion callback unless one is set again.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null){
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
        recycle();
    }

    @Override
    public boolean isPlaying() {
        // Returns false when no player exists, for example after stop or pause.
        return null != mediaPlayer && mediaPlayer.isPlaying();
    }

    private void recycle(){
        if (null != mediaPlayer){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        mOnCompletionListener = null;
    }
}
