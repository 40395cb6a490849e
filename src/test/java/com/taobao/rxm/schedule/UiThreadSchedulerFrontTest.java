/*
 * Queues two actions on UiThreadSchedulerFront, priority 1 then priority 9, and runs the main
 * looper to check their order and that the queue drains.
 */
package com.taobao.rxm.schedule;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/** The main-thread scheduler runs queued actions on the main looper, the higher priority first. */
@RunWith(RobolectricTestRunner.class)
public class UiThreadSchedulerFrontTest {
    @Test
    public void runsQueuedActionsByPriorityOnTheMainThread() {
        final List<String> ran = new ArrayList<>();
        UiThreadSchedulerFront scheduler = new UiThreadSchedulerFront();
        scheduler.schedule(action(1, "low", ran));
        scheduler.schedule(action(9, "high", ran));
        // Nothing runs until the main looper is idled, so both actions are still queued.
        assertEquals(2, scheduler.getQueueSize());

        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The priority-9 action runs first even though it was queued second.
        assertEquals("[high, low]", ran.toString());
        assertEquals(0, scheduler.getQueueSize());
    }

    private static ScheduledAction action(int priority, final String name, final List<String> ran) {
        // Anonymous ScheduledAction that records its name when run.
        return new ScheduledAction(priority) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }
}
