/*
 * Callbacks for a compositor's start, stop and each numbered step, whose step values are named by
 * the constants.
 */
package com.taobao.taopai.tracking;

public interface CompositorObserver {
	int COMPOSITOR_STEP_FACE_AND_STICKER = 0;
	int COMPOSITOR_STEP_ENCODER_OUTPUT = 1;
	int COMPOSITOR_STEP_EFFECT = 2;
	int COMPOSITOR_STEP_FILTER = 3;
	int COMPOSITOR_STEP_MAX_UNUSED = 4;

	void onStart();
	void onStop();
	void onStep(int step);
}
