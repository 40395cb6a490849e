/*
 * Starts RecordVideoActivity through Robolectric with a maximum duration and a sequence id in the
 * intent, then drives it by clicking its views. One test checks the preview surface, timer and
 * record control, and that the close button finishes the activity. The other starts recording and
 * closes, then runs the rest of the lifecycle by hand. It then checks through the shadow
 * MediaRecorder that the recorder ends released.
 */
package com.taobao.android.minivideo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;

import com.taobao.android.minivideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The mini-app video recorder screen opens with its preview and buttons, and its close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoActivityTest {

    @Test
    public void opensWithControlsAndClosesOnClose() {
        // Both tests build the same intent, so their different outcomes come only from the clicks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class)
                .putExtra("maxDuration", 15).putExtra("VIDEO_SEQ_ID", "seq-1");
        RecordVideoActivity activity = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.record_surfaceView));
        assertNotNull(activity.findViewById(R.id.record_time));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record_control).getVisibility());

        activity.findViewById(R.id.tiv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWhileRecordingReleasesTheRecorder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoActivity.class)
                .putExtra("maxDuration", 15).putExtra("VIDEO_SEQ_ID", "seq-1");
        ActivityController<RecordVideoActivity> controller = Robolectric.buildActivity(RecordVideoActivity.class, intent).setup();
        RecordVideoActivity activity = controller.get();

        // Clicking the record control starts recording; only after that is the recorder field
        // read.
        activity.findViewById(R.id.record_control).performClick();
        // The field is read by name through reflection, so renaming it in the activity breaks this
        // test.
        MediaRecorder recorder = ReflectionHelpers.getField(activity, "recorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());

        activity.findViewById(R.id.tiv_close).performClick();
        // Closing only marks the activity finishing. Driving pause, stop and destroy by hand makes
        // sure the release, in whichever step it happens, has run before the check.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }
}
