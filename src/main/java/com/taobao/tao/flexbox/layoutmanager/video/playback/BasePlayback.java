/*
 * Shared listener handling for playbacks: listener keeps a single PlaybackListener, replacing any
 * earlier one, and returns this for chaining.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import com.taobao.tao.flexbox.layoutmanager.video.PlaybackListener;
import com.taobao.tao.flexbox.layoutmanager.video.event.VideoEvent;

public abstract class BasePlayback implements Playback{
	PlaybackListener listener;
	
	@Override
	public Playback listener(PlaybackListener listener) {
		this.listener = listener;
		return this;
	}
	
	/**
	 * Returns the listener's answer, or false when no listener is set, so "no listener" reads as
	 * "not handled".
	 */
	boolean fireEvent(VideoEvent event) {
		if (this.listener != null) {
			return this.listener.onPlaybackEvent(event);
		}
		return false;
	}

}
