/*
 * Verifies that Task.process, given one processor that reports itself running and returns a
 * different MediaIO, passes that replacement to the callback.
 */
package com.taobao.mira.core;

import static org.junit.Assert.assertSame;

import com.taobao.mira.core.model.MediaIO;
import com.taobao.mira.core.processor.Processor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A task without its own thread runs its processors inline and hands the last output to the callback. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    @Test
    public void inlineTaskHandsTheResultBack() {
        final MediaIO replaced = new MediaIO();
        Task task = new Task();
        task.addProcessor(new Processor(null) {
            @Override
            protected MediaIO processInner(MediaIO mediaIO) {
                return replaced;
            }

            // isRunning is forced to true so the task does not pass this processor over.
            @Override
            public boolean isRunning() {
                return true;
            }
        });

        final MediaIO[] out = new MediaIO[1];
        // The callback writes into a one-element array because a lambda may only capture
        // effectively final locals; out[0] is read right after process returns.
        task.process(new MediaIO(), mediaIO -> out[0] = mediaIO);

        assertSame(replaced, out[0]);
    }
}
