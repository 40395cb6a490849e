package com.taobao.taopai.tracking;

/**
 * The session's start and its first frame on screen, without the step reports of CompositorObserver.
 */
public interface CompositorSink {
	void onStart();
	void onFrameAvailable();
}
