/*
 * Runs a named background looper thread that starts itself on construction and exposes a Handler
 * on it; quit clears that handler's pending work and drops it, so getHandler then returns null.
 */
package com.taobao.taopai.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class TPHandlerThread extends HandlerThread {

	private Handler mHandler;

	/**
	 * 获取后台HandlerThread
	 */
	public TPHandlerThread(String name) {
		super(name);
		start();
		mHandler = new Handler(getLooper());
	}

	public TPHandlerThread(String name, Handler.Callback callback) {
		super(name);
		start();
		mHandler = new Handler(getLooper(), callback);
	}

	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public boolean quit() {
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		return super.quit();
	}
}
