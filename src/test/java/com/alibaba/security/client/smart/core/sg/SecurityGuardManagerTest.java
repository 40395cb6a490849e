/*
 * Calls SecurityGuardManager.parseLvData on inputs it cannot process and checks both the null
 * return and the track line that WuKongEasyTrackManager hands to its upload callback. The callback
 * pushes each batch into a bounded queue and the test waits on that queue with a timeout, so the
 * report may arrive on another thread after parseLvData has returned.
 */
package com.alibaba.security.client.smart.core.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.security.client.smart.core.track.WuKongEasyTrackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Protected data runs through the security guard's VM; each failure is reported as a track line. */
@RunWith(RobolectricTestRunner.class)
public class SecurityGuardManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Capacity 4 bounds how many batches a test can collect; add throws IllegalStateException if a
     * fifth arrives before any is taken.
     */
    private final BlockingQueue<List<String>> uploads = new ArrayBlockingQueue<>(4);

    @Test
    public void missingVmComponentGivesNullAndReportsInterfaceError() throws Exception {
        // Each test inits the shared tracker again with a callback bound to this instance's queue,
        // since every test method runs on a new instance with a new queue.
        WuKongEasyTrackManager.getInstance().init(context, (iv, lines) -> uploads.add(lines));
        byte[] out = SecurityGuardManager.getInstance()
                .parseLvData(context, new byte[]{1}, new byte[]{2}, 7L, "2.10.3", "scene");
        assertNull(out);
        // poll waits up to five seconds and returns null on timeout, which surfaces as a
        // NullPointerException on the next line rather than as an assertion failure.
        List<String> lines = uploads.poll(5, TimeUnit.SECONDS);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0), lines.get(0).contains("liteVMComponent == null"));
        assertTrue(lines.get(0), lines.get(0).contains("\"error\":2"));
    }

    @Test
    public void emptyInputIsAParameterError() throws Exception {
        WuKongEasyTrackManager.getInstance().init(context, (iv, lines) -> uploads.add(lines));
        // A null first array is expected to give null and a track line carrying error 1, distinct
        // from the error 2 expected in the test above.
        assertNull(SecurityGuardManager.getInstance().parseLvData(context, null, new byte[]{2}, 7L, "v", "s"));
        assertTrue(uploads.poll(5, TimeUnit.SECONDS).get(0).contains("\"error\":1"));
        // With no app key available, the getter is expected to return an empty string rather than
        // null.
        assertEquals("", SecurityGuardManager.getInstance().getAppKeyFromSecurityGuard(context));
    }
}
