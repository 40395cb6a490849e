/*
 * Exposes playback controls for data binding over a MediaExportSession that may be null. With no
 * session, commands do nothing, getPlayState reports STATE_PAUSE and the numeric getters return 0.
 * Otherwise each method makes one session call: pause uses reset, play uses cancel, and seekTo
 * passes the progress through. getCurrentPosition returns the session's getDuration and
 * getDuration returns its getProgress. The stored project is not read by these methods.
 */
package com.taobao.taopai.container.edit.player;

import android.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.recorder.MediaExportSession;

/**
 * 播放控制，供数据绑定使用
 */

public class PlaybackViewModel extends BaseObservable {

    public static final String STATE_PLAY = "state_play";
    public static final String STATE_PAUSE = "state_pause";
    private MediaExportSession player;
    private Project project;

    public PlaybackViewModel(MediaExportSession player, Project project) {
        this.player = player;
        this.project = project;
    }

    public void pause() {
        if (player == null) {
            return;
        }
        player.reset();
    }

    public void play() {
        if (player == null) {
            return;
        }
        player.cancel();
    }

    public void seekTo(int progress) {
        if (player == null) {
            return;
        }
        player.seekTo(progress);
    }

    public String getPlayState() {
        if (player == null) {
            return STATE_PAUSE;
        }
        // STATE_PLAY is reported only while the session says it is ready.
        return player.isReady() ? STATE_PLAY : STATE_PAUSE;
    }

    public int getCurrentPosition() {
        if (player == null) {
            return 0;
        }
        return player.getDuration();
    }

    public int getDuration() {
        if (player == null) {
            return 0;
        }
        return player.getProgress();
    }

}
