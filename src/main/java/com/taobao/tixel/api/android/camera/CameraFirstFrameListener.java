/*
 * Listener interface with one no-argument callback, onFirstFrame, carrying no frame data.
 */
package com.taobao.tixel.api.android.camera;

public interface CameraFirstFrameListener {
	void onFirstFrame();
}
