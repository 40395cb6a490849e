/*
 * Teardown options for a playback; the no-argument constructor leaves stop false.
 */
package com.taobao.tao.flexbox.layoutmanager.video.params;

public class DestroyParams {
	public boolean stop = false;
	public DestroyParams() {}
	public DestroyParams(boolean stop) {
		this.stop = stop;
	}
}
