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
	 * Called with the recorder and two ids once the encoder is created.
	 */
	public void onRecorderCreated(MyRecorder myDecoder, int id, int id2);
}
