/*
 * Wraps a compositing player for data-bound edit screens, turning play, pause, seek and time
 * queries into calls on it. Every method first checks for a null player and then does nothing or
 * reports a paused state at zero milliseconds, so the controller stays usable before a player
 * exists.
 */
package com.taobao.taopai.container.edit.control;

import android.databinding.BaseObservable;

import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.api.media.CompositingPlayer;

public class PlayerController extends BaseObservable {

    public static final String STATE_PLAY = "state_play";
    public static final String STATE_PAUSE = "state_pause";

    private CompositingPlayer player;
    private Project mProject;

    public PlayerController(CompositingPlayer player, Project project) {
        this.player = player;
        mProject = project;
    }

    public void start() {
        if (player == null) {
            return;
        }
        player.play();
    }

    public void pause() {
        if (player == null) {
            return;
        }
        player.pause();
    }

    public void seekToTime(final int ms) {
        if (player == null) {
            return;
        }
        player.seekTo(ms);
    }

    /**
     * Reports STATE_PLAY only while the player says it is playing; a missing player counts as
     * paused.
     */
    public String getState() {
        if (player == null) {
            return STATE_PAUSE;
        }
        if (player.isPlaying()) {
            return STATE_PLAY;
        } else {
            return STATE_PAUSE;
        }
    }

    public int getCurrentMs() {
        if (player == null) {
            return 0;
        }
        return player.getCurrentTimeMillis();
    }

    public int getDurationMs() {
        if (player == null) {
            return 0;
        }
        return player.getDurationMillis();
    }

}
