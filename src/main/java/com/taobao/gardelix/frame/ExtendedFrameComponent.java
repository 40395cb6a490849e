/*
 * Marker subtype of FrameComponent2 that adds no methods of its own.
 */
package com.taobao.gardelix.frame;

public interface ExtendedFrameComponent extends FrameComponent2 {
}
