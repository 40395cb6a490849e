/*
 * Builds a top message frame over a root with two top message views and feeds it two messages in a
 * row. The first shows on view0 while the second waits and view1 stays hidden. Once the main
 * looper clock passes three seconds, the second shows on view1. destory ends the frame at the end
 * of the test.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data.OnlineTopMessageData;
import com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.weight.TopInteractiveMessageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/** A top message waits while another shows, and takes the other view when the first one lowers. */
@RunWith(RobolectricTestRunner.class)
public class TopMessageFrameQueueTest {

    @Test
    public void queuedTopMessageShowsWhenTheShowingOneLowers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        TopInteractiveMessageView view0 = new TopInteractiveMessageView(activity);
        // The frame is given only the root, so these ids are what tie the two views to it; both
        // are set before the frame is built.
        view0.setId(R.id.kb_online_topmessage_view0);
        TopInteractiveMessageView view1 = new TopInteractiveMessageView(activity);
        view1.setId(R.id.kb_online_topmessage_view1);
        root.addView(view0);
        root.addView(view1);
        View defaultView = new View(activity);
        activity.setContentView(root);
        TopMessageFrame frame = new TopMessageFrame(activity, root, defaultView, false, false);

        OnlineTopMessageData first = message("first");
        OnlineTopMessageData second = message("second");
        frame.setTopMessage(first);
        // Set while the first message still shows, the second is queued instead of replacing it.
        frame.setTopMessage(second);
        assertEquals(View.VISIBLE, view0.getVisibility());
        assertSame(first, view0.getMessage());
        assertEquals(View.GONE, view1.getVisibility());

        // Three seconds on, the first message lowers and the queued one slides in on the other view.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.VISIBLE, view1.getVisibility());
        assertSame(second, view1.getMessage());
        frame.destory();
    }

    /**
     * Only the text and nickname are set; the views are checked by identity, so the two messages
     * need only be distinct objects.
     */
    private static OnlineTopMessageData message(String text) {
        OnlineTopMessageData data = new OnlineTopMessageData();
        data.text = text;
        data.nickname = "n";
        return data;
    }
}
