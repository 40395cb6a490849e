/*
 * Feeds three messages to NotifyQueue and records, through its Listener, the title of each message
 * it hands out. The first message is shown at once. The two that arrive while it is showing wait,
 * and each advance of the main looper by a minimum time releases the next one, higher priority
 * first.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import static org.junit.Assert.assertEquals;

import com.taobao.gardelix.framework.message.LiveNotifyMessage;
import com.taobao.gardelix.framework.message.NotifyMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The live room's notification queue: one at a time, the highest priority next. */
@RunWith(RobolectricTestRunner.class)
public class NotifyQueueTest {

    /**
     * Sets only the fields this test needs to control: the title it records, and the priority and
     * minTime that decide order and spacing.
     */
    private static LiveNotifyMessage message(String title, int priority, int minTime) {
        LiveNotifyMessage message = new LiveNotifyMessage();
        message.title = title;
        message.priority = priority;
        message.minTime = minTime;
        return message;
    }

    @Test
    public void showsOneAtATimeHighestPriorityNext() {
        final List<String> shown = new ArrayList<>();
        NotifyQueue queue = new NotifyQueue(new NotifyQueue.Listener() {
            @Override
            public void onNotify(NotifyMessage message) {
                shown.add(((LiveNotifyMessage) message).title);
            }
        });
        LiveNotifyMessage first = message("first", 1, 0);
        queue.enqueue(first, true);
        queue.enqueue(message("low", 1, 500), false);
        queue.enqueue(message("high", 5, 500), false);

        // The first message's minTime of 0 is replaced by the queue's default, and its unset
        // maxTime is filled with the default in the same way.
        assertEquals(NotifyQueue.DEFAULT_MIN_TIME, first.getMinTime());
        assertEquals(NotifyQueue.DEFAULT_MAX_TIME, first.getMaxTime());
        assertEquals(1, shown.size());

        // After first's DEFAULT_MIN_TIME, "high" (priority 5) is shown ahead of "low" (priority
        // 1), although "low" was enqueued earlier.
        ShadowLooper.idleMainLooper(NotifyQueue.DEFAULT_MIN_TIME, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, shown.size());
        assertEquals("high", shown.get(1));

        // "high" holds for its own minTime of 500 ms before "low" comes up third.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("low", shown.get(2));
    }
}
