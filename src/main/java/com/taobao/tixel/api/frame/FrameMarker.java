package com.taobao.tixel.api.frame;

/**
 * A marker interface for frames.
 */
public interface FrameMarker {
}
