/*
 * Click event with its type fixed to EVENT_VIDEO_CLICK, carrying the given target.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class VideoClickEvent extends VideoEvent {
	public VideoClickEvent(Object target) {
		this.type = EVENT_VIDEO_CLICK;
		this.target = target;
	}
}
