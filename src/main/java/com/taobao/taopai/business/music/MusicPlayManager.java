/*
 * Process-wide MediaPlayer wrapper that plays one list item's audio at a time and reports state
 * changes to a single IAudioPlayListener, tagged with the item's index. playAudio either resumes a
 * paused player, or resets it, reports the previous index as reset and prepares the new source
 * asynchronously. onPrepared then starts playback. release tears the player down and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.taobao.taopai.business.music;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.IOException;

public class MusicPlayManager implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private boolean prepared = false;
    private boolean pauseCalled = false;
    private IAudioPlayListener audioPlayListener;
    /**
     * Index of the item currently loaded; -1 means none, so no reset is reported for it.
     */
    private int index  = -1;

    public void setAudioPlayListener(IAudioPlayListener audioPlayListener){
        this.audioPlayListener = audioPlayListener;
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MusicPlayManager INSTANCE = null;

    public static MusicPlayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MusicPlayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MusicPlayManager();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isPlaying() {
        return mCurrentMediaPlayer.isPlaying();
    }

    public void pause() {
        if (mCurrentMediaPlayer.isPlaying()) {
            mCurrentMediaPlayer.pause();
            updatePauseState(true);
            if (audioPlayListener != null) {
                audioPlayListener.audioPause(index);
            }
        }
    }

    public int getCurrentPosition() {
        return mCurrentMediaPlayer.getCurrentPosition();
    }

    private void playAudio() {
        mCurrentMediaPlayer.start();
        updatePauseState(false);
        if (audioPlayListener != null) {
            audioPlayListener.audioPlay(index);
        }
    }

    public void playAudio(@NonNull String source, boolean rePlay, int index) {
        // Resumes only when the caller asks to replay and pause was the last state change.
        // Otherwise even the same source is reset and prepared again from the start.
        if (rePlay && pauseCalled) {
            playAudio();
            return;
        }
        setDataSourceImpl(source, index);
    }

    private MediaPlayer mCurrentMediaPlayer = new MediaPlayer();

    //设置暂停播放状态
    private void updatePauseState(boolean pauseCalled) {
        this.pauseCalled = pauseCalled;
    }

    //设置播放器不可用
    public void release() {
        reset();
        mCurrentMediaPlayer.release();
        if (audioPlayListener != null) {
            audioPlayListener.audioReleased(index);
        }
        // Clearing the singleton forces getInstance to create a new manager, because this one's
        // player is gone.
        INSTANCE = null;
        mCurrentMediaPlayer = null;
    }

    private void reset() {
        pauseCalled = false;
        prepared = false;
        mCurrentMediaPlayer.reset();
    }

    public void resetVideo(){
        reset();
        if (index != -1) {
            if (audioPlayListener != null) {
                audioPlayListener.audioReset(index);
                index = -1;
            }
        }
    }

    //设置音频资源
    private boolean setDataSourceImpl(String videoPath, int index) {
        // Returns false for an empty path or when the source is rejected. Example: with item 2
        // loaded, loading item 5 resets the player, reports audioReset(2) and stores 5. After
        // preparation it reports audioPrepared(5) and then audioPlay(5).
        if (TextUtils.isEmpty(videoPath)) {
            return false;
        }
        try {
            //新播放之前先重置上一次的
            reset();
            //通知上一个播放下线了
            if (this.index != -1 && audioPlayListener != null) {
                audioPlayListener.audioReset(this.index);
            }
            this.index = index;
            mCurrentMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentMediaPlayer.setOnPreparedListener(this);
            mCurrentMediaPlayer.setDataSource(videoPath);
            mCurrentMediaPlayer.prepareAsync();
            //设置播放完成后的监听器
            mCurrentMediaPlayer.setOnCompletionListener(this);
            mCurrentMediaPlayer.setOnErrorListener(this);
        } catch (IOException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
        mCurrentMediaPlayer.setOnErrorListener(this);

        return true;
    }


    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (audioPlayListener != null) {
            audioPlayListener.audioComplete(index);
        }
    }

    // 仅在媒体服务终止时释放播放器，其余错误只重置
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // For a dead media server the player is released and true marks the error as handled. Any
        // other error resets the player and returns false, leaving it unhandled.
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:       // the server died.
                break;
            default:
                prepared = false;
                reset();
                return false;
        }
        prepared = false;
        release();
        return true;
    }



    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (audioPlayListener != null) {
            audioPlayListener.audioPrepared(index);
        }
        // prepared is set after the listener hears audioPrepared, and playback then starts at
        // once, which also reports audioPlay.
        prepared = true;
        playAudio();
    }
}
