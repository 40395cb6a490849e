package com.taobao.avplayer.common;

/** The video view's measure hook, as the player context holds it; its callers call no member of it. */
public interface IDWVideoMeasureAdapter {
}
