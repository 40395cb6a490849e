package com.taobao.taopai.tracking;

/**
 * Start and stop callbacks only, without the step reports of CompositorObserver.
 */
public interface CompositorSink {
	void onStart();
	void onStop();
}
