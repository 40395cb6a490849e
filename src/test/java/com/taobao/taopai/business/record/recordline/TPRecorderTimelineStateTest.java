/*
 * Builds a TPRecorderTimeline over a root that holds only a plain View carrying the clip-list id.
 * Behind it is a TPClipManager with one added clip and one clip whose recording has started. The
 * timeline gives that view a background and exposes one drawable per clip. Their state arrays mark
 * the finished clip as enabled and give the capturing one a zero first entry.
 */
package com.taobao.taopai.business.record.recordline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.taopai.business.R;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.tixel.dom.nle.impl.DefaultTixelDocument;
import com.taobao.tixel.dom.nle.impl.DefaultTrackGroup;
import com.taobao.tixel.nle.DefaultProject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The record timeline draws a finished clip as enabled and the clip being captured with no state. */
@RunWith(RobolectricTestRunner.class)
public class TPRecorderTimelineStateTest {

    @Test
    public void finishedAndCapturingClipsGetTheirSegmentStates() {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View list = new View(root.getContext());
        // The timeline looks up its clip list by this id inside root.
        list.setId(R.id.taopai_recorder_video_timeline_clip_list);
        root.addView(list);
        TPClipManager clips = new TPClipManager(new DefaultProject(new DefaultTixelDocument(new DefaultTrackGroup())));
        clips.addTPVideoBean("/clips/a.mp4");
        // Starts a second clip, which stays in capture for the rest of the test.
        clips.onRecordStarted("/clips/b.mp4", 1f);

        TPRecorderTimeline timeline = new TPRecorderTimeline(root, clips);

        assertTrue(list.getBackground() != null);
        int[] finished = timeline.getDrawable(0).getState();
        // The array's text is the failure message, so a wrong state prints in full.
        assertTrue(Arrays.toString(finished), finished[0] == android.R.attr.state_enabled);
        // A first entry of 0 means the capturing clip's drawable has no state attribute set.
        assertEquals(0, timeline.getDrawable(1).getState()[0]);
    }
}
