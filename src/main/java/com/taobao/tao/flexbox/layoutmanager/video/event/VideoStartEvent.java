/*
 * Start event with its type fixed to EVENT_VIDEO_START, carrying the given target.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

/**
 * 视频开始播放
 */
public class VideoStartEvent extends VideoEvent {
	public VideoStartEvent(Object target) {
		type = EVENT_VIDEO_START;
		this.target = target;
	}
}
