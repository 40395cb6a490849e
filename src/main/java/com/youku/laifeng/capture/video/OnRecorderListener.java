package com.youku.laifeng.capture.video;

/**
 * create or release video encoder the call back function
 * 
 */
public interface OnRecorderListener {

	/**
	 * Called when the encoder is closed.
	 */
	public void onRecorderClose();

	/**
	 * Called with the recorder and the video size once the encoder is created.
	 */
	public void onRecorderCreated(MyRecorder recorder, int videoWidth, int videoHeight);
}
