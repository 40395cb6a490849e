/*
 * Marker type for a track's time edit; TimeRange extends it.
 */
package com.taobao.tixel.dom.v1;

public interface TimeEdit {
}
