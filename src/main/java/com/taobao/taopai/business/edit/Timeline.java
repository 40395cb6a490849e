/*
 * Routes playback commands to a CompositingPlayer and duration queries to a Project through
 * ProjectCompat. Both are attached separately and may be null, and every method then does nothing
 * or returns 0, so calls made before setPlayer or setProject have no effect.
 */
package com.taobao.taopai.business.edit;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.tixel.api.media.CompositingPlayer;

/**
 * A simple timeline controller over the compositing player and project.
 */
public class Timeline {
	private CompositingPlayer player;
	private Project project;

	void setPlayer(CompositingPlayer player) {
		this.player = player;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	public void seekTo(float seconds) {
		// Rounds to the nearest millisecond, e.g. 0.0016 s gives 1.6, which becomes 2 ms.
		int millis = Math.round(seconds * 1000);
		this.seekToMillis(millis);
	}

	public void seekToMillis(int millis) {
		// Reading the field into a local makes the null check and the call use the same reference
		// even if setPlayer replaces it in between.
		CompositingPlayer player = this.player;
		if (null == player) {
			return;
		}
		player.seekTo(millis);
	}

	public void setLoop(boolean loop) {
		CompositingPlayer player = this.player;
		if (null == player) {
			return;
		}
		player.setLoop(loop);
	}

	public void play() {
		CompositingPlayer player = this.player;
		if (null == player) {
			return;
		}
		player.play();
	}

	public void pause() {
		CompositingPlayer player = this.player;
		if (null == player) {
			return;
		}
		player.pause();
	}

	public float getDuration() {
		Project project = this.project;
		if (null == project) {
			return 0;
		}
		return ProjectCompat.getDuration(project);
	}

	public int getDurationMillis() {
		Project project = this.project;
		if (null == project) {
			return 0;
		}
		return ProjectCompat.getDurationMillis(project);
	}

	public float getCurrentTime() {
		// Derived from the millisecond position, e.g. 1500 ms gives 1.5 s; with no player this is
		// 0.
		return this.getCurrentTimeMillis() / 1000F;
	}

	public int getCurrentTimeMillis() {
		CompositingPlayer player = this.player;
		if (null == player) {
			return 0;
		}
		return player.getCurrentTimeMillis();
	}
}
