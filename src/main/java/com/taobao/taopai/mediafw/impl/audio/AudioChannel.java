/*
 * An audio track that also accepts frames as a sink.
 */
package com.taobao.taopai.mediafw.impl.audio;

import com.taobao.tixel.api.capture.MediaTrack;
import com.taobao.tixel.api.frame.FrameSink;

public interface AudioChannel
	extends MediaTrack, FrameSink {
}
