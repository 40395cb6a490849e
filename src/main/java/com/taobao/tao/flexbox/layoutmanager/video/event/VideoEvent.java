/*
 * Base event holding one of the three type constants below and the object that raised it.
 */
package com.taobao.tao.flexbox.layoutmanager.video.event;

public class VideoEvent {
	public static final int EVENT_VIDEO_START = 1;
	public static final int EVENT_VIDEO_END = 2;
	public static final int EVENT_VIDEO_CLICK = 3;
	public int type;
	public Object target;
}
