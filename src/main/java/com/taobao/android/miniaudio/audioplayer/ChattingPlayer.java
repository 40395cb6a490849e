/*
 * Wraps one MediaPlayer that is created lazily and reused until stop or recycle releases it.
 * play(String) resets the player to a new source and prepares it asynchronously. Once prepared, it
 * starts playback, reports the rounded-up duration to the IPlayerListener, and installs a
 * completion handler that sets the status to END and calls the OnCompletedListener. mPlayerStatus
 * records the last state set by these calls.
 */
package com.taobao.android.miniaudio.audioplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * @ClassName ChattingPlayer
 * @description MediaPlayer 封装类
 */

public class ChattingPlayer {
  public final static int PLAYING = 1;
  public final static int PAUSE = 2;
  public final static int END = 3;
  public final static int IDLE = 0;
  private final IPlayerListener mListener;
  /**
   * Holds one of IDLE, PLAYING, PAUSE or END, and starts as IDLE.
   */
  public int mPlayerStatus = 0;
  private Context context;
  public MediaPlayer mediaPlayer;
  public OnCompletedListener onCompletedListener;

  public ChattingPlayer(Context context, IPlayerListener listener) {
    this.context = context;
    mListener = listener;
  }
  /**
   * A listener set here is replaced once play(String) reaches its prepared callback.
   */
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener){
    if (mediaPlayer==null){
      mediaPlayer = new MediaPlayer();
    }
    mediaPlayer.setOnCompletionListener(onCompletionListener);
  }
  public void play() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
      mPlayerStatus = PLAYING;
      if (mListener != null) {
        // getDuration is in milliseconds and is rounded up to whole seconds, so 2500 becomes 3.
        mListener.onPlay((int) Math.ceil(mediaPlayer.getDuration() / 1000.0));
      }
    }
  }

  public String mPlayUrl;
  public void play(String playUrl) {
    // The URL is recorded even when it is empty, and in that case nothing else happens.
    mPlayUrl = playUrl;
    if (TextUtils.isEmpty(playUrl)) {
      return;
    }

    try {
      if (mediaPlayer == null) {
        mediaPlayer = new MediaPlayer();
      }
      // reset returns a reused player to the idle state so that setDataSource is accepted again.
      mediaPlayer.reset();
      mediaPlayer.setDataSource(playUrl);

      mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          play();
          if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
              @Override
              public void onCompletion(MediaPlayer mp) {
                mPlayerStatus = END;
                if (onCompletedListener != null) {
                  onCompletedListener.onCompleted();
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
      // A failed setup drops the player reference, so the next play(String) creates a fresh one.
      mediaPlayer = null;
      mPlayerStatus = END;
      e.printStackTrace();
    }
  }

  public void stop() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      // A released instance can't be reused, so the field is cleared and play(String) builds a new
      // one.
      mediaPlayer.release();
      mediaPlayer = null;

      mPlayerStatus = END;
    }
  }

  public void pause() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
      mPlayerStatus = PAUSE;
    }
  }

  public void recycle() {
    try {
      // Playback is stopped if running, then the player is released whatever its state.
      if (mediaPlayer != null) {
        if (mediaPlayer.isPlaying()) {
          mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        // The context is cleared only when a player existed, and mPlayerStatus is left unchanged.
        context = null;
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }
  public void setOnCompletedListener(OnCompletedListener listener){
    onCompletedListener = listener;
  }
  public interface OnCompletedListener{
    void onCompleted();
  }
}
