/*
 * Implements the media lifecycle callbacks with empty bodies, so ready, stopped and released
 * events sent to an instance have no effect.
 */
package com.valtebex.taolive.sdk.ui.media;

import com.valtebex.taolive.sdk.core.callback.MediaEventListener;

/** 空实现的媒体生命周期回调 */
public class NoOpMediaListener implements MediaEventListener {
	@Override
	public void onMediaReady() {

	}

	@Override
	public void onMediaStopped() {

	}

	@Override
	public void onMediaReleased() {

	}
}
