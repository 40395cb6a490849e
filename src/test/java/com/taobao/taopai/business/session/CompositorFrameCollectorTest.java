/*
 * Feeds CompositorFrameCollector a timed sequence of compositor events. It checks that every event
 * reaches the delegate observer, that the sink hears once that a frame is available, and that one
 * RenderStats reaches the start callback only after the window has passed. Robolectric's
 * SystemClock.sleep advances its simulated clock by exactly the given time, which is what makes
 * the exact millisecond asserts possible.
 */
package com.taobao.taopai.business.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;

import com.taobao.taopai.tracking.CompositorObserver;
import com.taobao.taopai.tracking.CompositorSink;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The compositor's render statistics: frames and stage times summed over a window, reported once. */
@RunWith(RobolectricTestRunner.class)
public class CompositorFrameCollectorTest {

    /**
     * Each delegate call is appended as a character: s for start, e for stop, and the step's int
     * value for a step.
     */
    private final StringBuilder calls = new StringBuilder();
    private CompositorFrameCollector.RenderStats report;

    private final CompositorObserver delegate = new CompositorObserver() {
        @Override public void onStart() { calls.append('s'); }
        @Override public void onStop() { calls.append('e'); }
        @Override public void onStep(int step) { calls.append(step); }
    };

    @Test
    public void aFrameTimedInTheWindowIsReportedOnceWhenTheWindowEnds() {
        CompositorFrameCollector collector = new CompositorFrameCollector(delegate);
        StringBuilder sink = new StringBuilder();
        collector.setSink(new CompositorSink() {
            @Override public void onStart() { }
            @Override public void onFrameAvailable() { sink.append("first"); }
        });
        // The callback stores the report, which stays null until the collector closes the window.
        collector.start(stats -> report = stats);

        collector.onStart();
        SystemClock.sleep(100);
        collector.onStep(CompositorObserver.COMPOSITOR_STEP_FACE_AND_STICKER);
        SystemClock.sleep(20);
        collector.onStop();
        SystemClock.sleep(800);
        collector.onStart();
        // About 920 ms after the first start the window is still open. At about 1120 ms, below,
        // the report has arrived, so the window ends between the two.
        assertNull(report);

        SystemClock.sleep(200);
        collector.onStart();
        assertEquals(1, report.frames);
        // stage0Ms spans start to the step (100 ms); stage4Ms spans start to stop (100 + 20 = 120
        // ms).
        assertEquals(100, report.stage0Ms);
        assertEquals(120, report.stage4Ms);
        // The string is s, the step as 0, e, then the two later starts, so every call reaches the
        // delegate.
        assertEquals("s0ess", calls.toString());
        assertEquals("first", sink.toString());
    }
}
