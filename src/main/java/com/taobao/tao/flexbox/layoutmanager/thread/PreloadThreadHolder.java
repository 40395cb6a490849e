/*
 * Lazily creates one holder that owns a started background looper thread named tnode-preload, with
 * a handler for posted work. runOnThread runs a task inline when the caller is already on that
 * thread and posts it otherwise.
 */
package com.taobao.tao.flexbox.layoutmanager.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class PreloadThreadHolder
{
	private static PreloadThreadHolder instance;
	private PreloadThread thread = new PreloadThread("tnode-preload");

	public static synchronized PreloadThreadHolder getInstance()
	{
		if (instance == null)
		{
			instance = new PreloadThreadHolder();
		}
		return instance;
	}

	private PreloadThreadHolder()
	{
		thread.initHandler();
	}

	public PreloadThread getThread()
	{
		return thread;
	}

	public static class PreloadThread extends HandlerThread
	{
		private Handler handler;

		public PreloadThread(String name)
		{
			super(name);
		}

		public Handler getHandler()
		{
			return handler;
		}

		public void initHandler()
		{
			// start must come before getLooper, which waits until the looper exists, so the
			// handler is bound to this thread when the constructor returns.
			start();
			handler = new Handler(getLooper())
			{
				@Override
				public void handleMessage(Message msg)
				{
					int what = msg.what;
				}
			};
		}

		public void runOnThread(final Runnable runner)
		{
			if (Looper.myLooper() == getLooper())
			{
				runner.run();
			}
			else
			{
				handler.post(runner);
			}
		}
	}
}
