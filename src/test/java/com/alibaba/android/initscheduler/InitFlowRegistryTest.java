/*
 * Builds an InitScheduler with three jobs, registers it under the name "phase" and executes that
 * flow twice through InitFlowRegistry. The enabled jobs run in ascending index order and only
 * once, and the status moves from UNSTART to INITED. A name that was never registered reports
 * NONE.
 */
package com.alibaba.android.initscheduler;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** The Application's init flow: registered jobs run in index order, once per action. */
@RunWith(RobolectricTestRunner.class)
public class InitFlowRegistryTest {

    @Test
    public void flowRunsItsJobsInOrderOnce() {
        final StringBuffer order = new StringBuffer();
        final AtomicInteger runs = new AtomicInteger();
        InitScheduler scheduler = new InitScheduler("test flow");
        // This job has index 1 but is added first; the final "12" shows that jobs run by index,
        // not by insertion order.
        scheduler.addJob(1, "second", (IInitJob) s -> { order.append("2"); runs.incrementAndGet(); }, null, true, 0);
        scheduler.addJob(0, "first", (IInitJob) s -> order.append("1"), null, true, 0);
        // The fourth argument is a predicate returning false, and "x" never shows up in the order,
        // so a job whose predicate answers false is skipped.
        scheduler.addJob(0, "skipped", (IInitJob) s -> order.append("x"), s -> false, true, 0);
        InitFlowRegistry.register(Collections.singletonMap("phase", scheduler));

        assertEquals(InitStatus.UNSTART, InitFlowRegistry.getStatus("phase"));
        InitFlowRegistry.execute("phase");
        // The second execute must change nothing: runs stays at 1 and no second "2" is appended.
        InitFlowRegistry.execute("phase");

        assertEquals("12", order.toString());
        assertEquals(1, runs.get());
        assertEquals(InitStatus.INITED, InitFlowRegistry.getStatus("phase"));
        assertEquals(InitStatus.NONE, InitFlowRegistry.getStatus("unknown"));
    }
}
