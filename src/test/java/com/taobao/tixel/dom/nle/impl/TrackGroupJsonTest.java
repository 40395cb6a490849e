/*
 * Creates video, audio and effect tracks through a DefaultTixelDocument, writes each with fastjson
 * and reads it back as AbstractTrack, expecting the Default implementation class with its field
 * intact. A DefaultTrackGroup holding a video track is also read back with its child list.
 */
package com.taobao.tixel.dom.nle.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.VideoTrack;

import org.junit.Test;

/** Tracks made through the document and written as JSON come back, through AbstractTrack, as their own kind. */
public class TrackGroupJsonTest {

    /**
     * The document serves as a factory: createNode turns each interface into the Default class
     * that the casts below expect.
     */
    private final DefaultTixelDocument document = new DefaultTixelDocument(new DefaultTrackGroup());

    @Test
    public void videoAudioAndEffectTracksComeBackByTheirTypeNames() {
        VideoTrack video = document.createNode(VideoTrack.class);
        video.setPath("/clips/a.mp4");
        AudioTrack music = document.createNode(AudioTrack.class);
        music.setVolume(0.5f);
        EffectTrack effect = document.createNode(EffectTrack.class);
        effect.setEffect(3);

        // Each string is parsed against the abstract type, so the concrete class must be restored
        // from the written JSON alone.
        AbstractTrack v = JSON.parseObject(JSON.toJSONString(video), AbstractTrack.class);
        AbstractTrack a = JSON.parseObject(JSON.toJSONString(music), AbstractTrack.class);
        AbstractTrack e = JSON.parseObject(JSON.toJSONString(effect), AbstractTrack.class);

        assertEquals("/clips/a.mp4", ((DefaultVideoTrack) v).getPath());
        assertEquals(0.5f, ((DefaultAudioTrack) a).getVolume(), 0f);
        assertTrue(e instanceof DefaultEffectTrack);
        assertEquals(3, ((DefaultEffectTrack) e).getEffect());
    }

    @Test
    public void aGroupComesBackWithItsTracks() {
        DefaultTrackGroup group = new DefaultTrackGroup();
        VideoTrack video = document.createNode(VideoTrack.class);
        video.setPath("/clips/b.mp4");
        // The track is created by the document but appended to a separate group, not to the
        // document's root.
        group.appendChild(video);

        DefaultTrackGroup read = JSON.parseObject(JSON.toJSONString(group), DefaultTrackGroup.class);

        assertEquals(1, read.getTracks().size());
        // The child comes back as a DefaultVideoTrack, not a generic track, and keeps its path.
        assertEquals("/clips/b.mp4", ((DefaultVideoTrack) read.getTracks().get(0)).getPath());
    }
}
