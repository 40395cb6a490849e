/*
 * End-of-playback event with type EVENT_VIDEO_END and a flag for whether another video follows.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

/**
 * 视频播放完毕
 */
public class VideoEndEvent extends VideoEvent {
	public boolean hasNext = false;
	public VideoEndEvent(Object target, boolean hasNext) {
		type = EVENT_VIDEO_END;
		this.target = target;
		this.hasNext = hasNext;
	}
}
