/*
 * Marker interface with no methods, so implementing it adds no obligations.
 */
package com.taobao.interact.videorecorder;

public interface VideoRecordListener {
}
