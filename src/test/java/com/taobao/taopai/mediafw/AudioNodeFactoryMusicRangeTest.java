/*
 * Turns a music track with a time range in seconds into an audio node, then asks the node what to
 * do with samples at given times in microseconds. A range whose start equals its end gives no node
 * at all.
 */
package com.taobao.taopai.mediafw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.taopai.mediafw.impl.SampleFilter;
import com.taobao.taopai.mediafw.impl.TimedStream;
import com.taobao.tixel.dom.nle.impl.DefaultAudioTrack;
import com.taobao.tixel.dom.nle.impl.DefaultTimeRangeTimeEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The music track's chosen range becomes the looping audio node the editor player reads samples through. */
@RunWith(RobolectricTestRunner.class)
public class AudioNodeFactoryMusicRangeTest {

    private static DefaultAudioTrack music(float start, float end) {
        DefaultTimeRangeTimeEdit range = new DefaultTimeRangeTimeEdit();
        range.setRangeStart(start);
        range.setRangeEnd(end);
        DefaultAudioTrack track = new DefaultAudioTrack();
        track.setTimeEdit(range);
        return track;
    }

    @Test
    public void samplesBeforeTheRangeAreDroppedAndTheEndSeeksBackToItsStart() {
        // With the range 1 s to 3 s, the node starts at 1,000,000 µs. It drops a sample at 0.5 s,
        // passes one at 2 s, and seeks back at 3 s, the end of the range. A time of 2.5 s plays as
        // 2.5 − 1 = 1.5 s.
        TimedStream node = AudioNodeFactory.createAudioNode(music(1f, 3f));
        assertEquals(1000000L, node.getPosition());
        assertEquals(SampleFilter.SAMPLE_ACTION_DROP, node.resolveAction(500000L, 0));
        assertEquals(SampleFilter.SAMPLE_ACTION_NORMAL, node.resolveAction(2000000L, 0));
        assertEquals(SampleFilter.SAMPLE_ACTION_SEEK, node.resolveAction(3000000L, 0));
        assertEquals(1500000L, node.toPresentationTime(2500000L));
    }

    @Test
    public void anEmptyRangeGivesNoNode() {
        assertNull(AudioNodeFactory.createAudioNode(music(2f, 2f)));
    }
}
