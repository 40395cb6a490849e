package com.taobao.tixel.dom.v1;

/**
 * The v1 name of the timeline track; the v1 track kinds (audio, video, filter, sticker, ...) and
 * the track implementations share the members of {@link com.taobao.tixel.dom.nle.Track}.
 */
public interface Track extends com.taobao.tixel.dom.nle.Track {
}
