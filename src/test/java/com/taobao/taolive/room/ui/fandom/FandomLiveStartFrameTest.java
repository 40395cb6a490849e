/*
 * Drives FandomLiveStartFrame's countdown on the paused main looper. A listener collects the live
 * ids posted as start events. The frame is shown with a live id, and its count text starts at 5.
 * After start and 5.1 seconds of simulated time, exactly one event has been posted with that id. A
 * second start, cancelled by a click after 2 seconds, posts nothing more even after 4 further
 * seconds.
 */
package com.taobao.taolive.room.ui.fandom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The fandom start countdown switches to the live after 5 s, unless the anchor cancels it. */
@RunWith(RobolectricTestRunner.class)
public class FandomLiveStartFrameTest {

    @Test
    public void countdownStartsTheLiveAndCancelStopsIt() {
        // Collects every start event, so an unwanted second one would show up as a size of 2.
        List<Object> started = new ArrayList<>();
        EventListener2 listener = new EventListener2() {
            @Override
            public String[] observeEvents() {
                return new String[]{"com.taobao.taolive.room.fandom.start_to_live"};
            }

            @Override
            public void onEvent(String event, Object data) {
                started.add(data);
            }
        };
        EventBus2.getInstance().addListener(listener);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ViewStub stub = new ViewStub(activity);
        root.addView(stub);
        FandomLiveStartFrame frame = new FandomLiveStartFrame(activity, true);
        frame.onCreateView(stub);
        // The live id is set before start because it is what the start event carries.
        frame.setLiveId("live-1");
        frame.show();
        TextView count = root.findViewById(R.id.taolive_start_live_delay_text);
        assertEquals("5", count.getText().toString());

        frame.start();
        // 5100 ms is just past the 5-second countdown, giving the final tick time to post the
        // event.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
        assertEquals(1, started.size());
        assertEquals("live-1", started.get(0));

        // Cancelled half way: the live is not switched.
        frame.start();
        // This is 2 seconds into the second countdown, well before it would end.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        root.findViewById(R.id.taolive_start_live_cancel).performClick();
        // Four more seconds bring the total to 6, past the point where the cancelled countdown
        // would have ended.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(1, started.size());
        EventBus2.getInstance().removeListener(listener);
    }
}
