/*
 * Callback contract for reporting a video position change, in milliseconds.
 */
package com.taobao.taopai.common;

public interface IVideoProgressListener {
	/**
	 * 根据视频进行了改变
	 * @param millisecond
	 */
	public void progressChanged(long millisecond);
	
}
