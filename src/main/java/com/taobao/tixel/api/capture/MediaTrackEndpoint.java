/*
 * Combines a media track's lifecycle and format controls with a frame sink into a single type, so
 * one object can both be managed as a track and receive frames.
 */
package com.taobao.tixel.api.capture;

import com.taobao.tixel.api.frame.FrameSink;

public interface MediaTrackEndpoint extends MediaTrack, FrameSink {

}
