/*
 * Checks how createEffectGroup merges a new range into an existing group: effect 402 painted over
 * 2 to 4 inside a group whose effect 401 covers 0 to 6 leaves three tracks in time order, 401 on 0
 * to 2, 402 on 2 to 4, and 401 again on 4 to 6. The tracks are read out through cloneChildren into
 * an array.
 */
package com.taobao.taopai.business.edit;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.project.ProjectEditUtils;
import com.taobao.tixel.dom.DomDocument;
import com.taobao.tixel.dom.v1.EffectTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectTrackEditorTest {

    @Test
    public void anEffectPaintedInsideAnotherSplitsItAroundTheNewRange() {
        DomDocument document = ProjectEditUtils.createDocument();
        TrackGroup first = EffectTrackEditor.createEffectGroup(document, null, 401, 0f, 6f);

        TrackGroup group = EffectTrackEditor.createEffectGroup(document, first, 402, 2f, 4f);

        EffectTrack[] tracks = ProjectEditUtils.cloneChildren(group, new EffectTrack[0]);
        assertEquals(3, tracks.length);
        assertTrack(tracks[0], 401, 0f, 2f);
        assertTrack(tracks[1], 402, 2f, 4f);
        assertTrack(tracks[2], 401, 4f, 6f);
    }

    /**
     * In and out points are floats, so they are compared within 0.001.
     */
    private static void assertTrack(EffectTrack track, int effect, float in, float out) {
        assertEquals(effect, track.getEffect());
        assertEquals(in, track.getInPoint(), 0.001f);
        assertEquals(out, track.getOutPoint(), 0.001f);
    }
}
