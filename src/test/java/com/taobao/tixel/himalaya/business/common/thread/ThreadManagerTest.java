/*
 * Posts work to ThreadManager queues by number and checks which thread runs it. Work on queue 2
 * runs only once the paused main looper is idled, and a delayed post there can be withdrawn with
 * remove before it runs.
 */
package com.taobao.tixel.himalaya.business.common.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The editor's threads: queue 2 is the main looper, the other queues run on the task pool. */
@RunWith(RobolectricTestRunner.class)
public class ThreadManagerTest {

    @Test
    public void uiQueueRunsOnMainAndOthersOnPool() throws Exception {
        AtomicReference<Thread> ui = new AtomicReference<>();
        ThreadManager.post(2, () -> ui.set(Thread.currentThread()));
        // Robolectric's main looper is paused, so the posted runnable runs only when idled here.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), ui.get());

        AtomicReference<Thread> worker = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // The latch waits up to five seconds because the pool thread runs on its own, apart from
        // the idled looper.
        ThreadManager.post(3, () -> {
            worker.set(Thread.currentThread());
            done.countDown();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
    }

    @Test
    public void removedUiRunnableDoesNotRun() {
        boolean[] ran = {false};
        Runnable r = () -> ran[0] = true;
        // Delayed by 500 ms; idling for one second would run it had remove not taken it off.
        ThreadManager.postDelayed(2, r, 500);
        // remove takes only the runnable, with no queue number.
        ThreadManager.remove(r);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(!ran[0]);
    }
}
