package com.taobao.tixel.media;

/**
 * a marker interface.
 */
public interface MediaMarker {
}
