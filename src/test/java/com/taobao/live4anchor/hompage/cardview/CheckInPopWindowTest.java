/*
 * Shows CheckInPopWindow on a set-up activity and checks its sizing and how it closes. A listener
 * on the EventBus2 singleton records the close event by name. It is removed in the finally block
 * because the bus outlives the test and would keep collecting events in later tests. The weex
 * view's height must follow its width at 842 over 750, and one close click must both dismiss the
 * popup and post exactly one event.
 */
package com.taobao.live4anchor.hompage.cardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.live4anchor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInPopWindowTest {
    /** The close button dismisses the check-in popup and tells the home page on the event bus. */
    @Test
    public void closeDismissesAndPostsCloseEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        EventListener2 listener = new EventListener2() {
            @Override public String[] observeEvents() { return new String[]{"gardelix_anchor_check_in_close"}; }
            @Override public void onEvent(String event, Object data) { events.add(event); }
        };
        EventBus2.getInstance().addListener(listener);
        try {
            CheckInPopWindow popup = new CheckInPopWindow(activity);
            popup.show();
            assertTrue(popup.isShowing());
            View weexView = popup.findViewById(R.id.tb_check_in_weex_view);
            int width = weexView.getLayoutParams().width;
            // Integer arithmetic multiplies before it divides. A width of 750 gives exactly 842,
            // and a width of 360 gives 404 (303120 / 750, with the fraction dropped).
            assertEquals(width * 842 / 750, weexView.getLayoutParams().height);

            popup.findViewById(R.id.tb_check_in_close).performClick();

            assertFalse(popup.isShowing());
            // The check is for exactly one event, so a click that posted the close event twice
            // would fail here.
            assertEquals(1, events.size());
        } finally {
            EventBus2.getInstance().removeListener(listener);
        }
    }
}
