/*
 * Builds the hang-up confirmation panel from a ViewStub with no callback and drives its countdown
 * on Robolectric's paused main looper, where idleFor advances simulated time and runs each tick.
 * setContent fills the title, tip and seconds, and startCountdown begins the ticks. When the count
 * reaches zero the slider hides and the default confirm shows, and resetSlide brings the slider
 * back with the last duration set. The second test calls resetSlide after onDestroy, the order a
 * late reply would take.
 */
package com.taobao.pelrerix_opensdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hang-up check: the countdown runs out into the timeout state with the default confirm. */
@RunWith(RobolectricTestRunner.class)
public class SlideConfirmPanelTest {

    @Test
    public void countdownRunsOutIntoTheTimeoutState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        SlideConfirmPanel panel = new SlideConfirmPanel(activity, null);
        panel.onCreateView(stub);
        TextView time = root.findViewById(R.id.detect_timeview);
        TextView tip = root.findViewById(R.id.detect_tip_view);
        View slider = root.findViewById(R.id.detect_slideview);
        View confirm = root.findViewById(R.id.detect_default_confirm_view);

        // A null title and tip make the panel fall back to its default title, and 65 seconds is
        // shown as minutes and seconds, 01:05.
        panel.setContent(null, null, null, 65, "trace");
        assertEquals("01:05", time.getText().toString());
        assertEquals("疑似挂机", ((TextView) root.findViewById(R.id.detect_title_view)).getText().toString());

        // A 2-second run: after one simulated second the clock reads 00:01, and two more seconds
        // take it past zero into the timeout state.
        panel.setContent("t", "tip", null, 2, "trace");
        panel.startCountdown();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, slider.getVisibility());
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // Only the start of the timeout tip is checked, so the rest of the text can change without
        // breaking the test.
        assertTrue(tip.getText().toString().startsWith("您未在规定时间内响应"));

        // After the timeout, resetSlide shows the slider again and the clock returns to the 2
        // seconds given in the latest setContent.
        panel.resetSlide();
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals("00:02", time.getText().toString());
    }

    /** A reply that lands after the panel is destroyed resets the slider without crashing. */
    @Test
    public void resetAfterDestroyKeepsThePanel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        SlideConfirmPanel panel = new SlideConfirmPanel(activity, null);
        panel.onCreateView(stub);
        panel.setContent(null, null, null, 65, "trace");
        // Destroying first and resetting afterwards is expected not to throw, and the clock keeps
        // the 01:05 from setContent.
        panel.onDestroy();
        panel.resetSlide();
        assertEquals("01:05", ((TextView) root.findViewById(R.id.detect_timeview)).getText().toString());
    }
}
