/*
 * Builds FramePipelines of Step processors. Each Step appends its mark to a shared StringBuilder
 * and returns either a fixed TaskResult or the frame it was given. The first test uses the (true,
 * false) constructor: it waits up to 5 s on a latch for the callback, then checks the marks ran in
 * the order added and that the last processor's output came back. The second test uses the default
 * constructor and reads the result right after process returns, with no wait, so there the
 * callback must run before process returns.
 */
package com.taobao.mira.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.TaskResult;
import com.taobao.mira.core.processor.FrameProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The engine's frame pipeline runs its processors in order on its own thread and hands the last output back. */
@RunWith(RobolectricTestRunner.class)
public class FramePipelineTest {

    @Test
    public void processorsRunInOrderAndTheResultComesBack() throws Exception {
        LiveContext context = new LiveContext(RuntimeEnvironment.getApplication());
        final StringBuilder order = new StringBuilder();
        // Built with the flags under which the callback arrives on another thread, hence the latch
        // below.
        FramePipeline pipeline = new FramePipeline(true, false);
        // setName returns the processor, so it can be added in the same expression; "a" passes the
        // frame through.
        pipeline.addProcessor(new Step(context, order, "a", null).setName("Security_Normal"));
        final TaskResult replaced = new TaskResult();
        pipeline.addProcessor(new Step(context, order, "b", replaced));

        // An array slot lets the lambda store the result. The latch's countDown and await make the
        // write visible to this thread.
        final TaskResult[] out = new TaskResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        pipeline.process(new TaskResult(), frame -> {
            out[0] = frame;
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("ab", order.toString());
        assertSame(replaced, out[0]);
        // Releases the pipeline once this test is done with it.
        pipeline.release();
    }

    @Test
    public void synchronousPipelineHandsTheResultBack() {
        LiveContext context = new LiveContext(RuntimeEnvironment.getApplication());
        FramePipeline pipeline = new FramePipeline();
        final TaskResult replaced = new TaskResult();
        pipeline.addProcessor(new Step(context, new StringBuilder(), "a", replaced));

        final TaskResult[] out = new TaskResult[1];
        // There is no latch here, so out[0] is set only if the callback has run by the time
        // process returns.
        pipeline.process(new TaskResult(), frame -> out[0] = frame);

        assertSame(replaced, out[0]);
    }

    private static class Step extends FrameProcessor {
        private final StringBuilder order;
        private final String mark;
        private final TaskResult output;

        Step(LiveContext context, StringBuilder order, String mark, TaskResult output) {
            super(context);
            this.order = order;
            this.mark = mark;
            this.output = output;
        }

        @Override
        protected TaskResult processFrame(TaskResult frame) {
            order.append(mark);
            // A null output means the frame passes through unchanged.
            return output != null ? output : frame;
        }

        @Override
        public boolean isResultReady() {
            return true;
        }
    }
}
