/*
 * Runs CombinationImageProcessor on a LiveContext whose JSON config marks item 7 as time-moving,
 * while the AdapterManager config answers the type_4_combination_img key with an empty string. The
 * processor must return the frame unchanged and report no result ready.
 */
package com.taobao.mira.core.processor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.taobao.mira.core.adapter.AdapterManager;
import com.taobao.mira.core.context.LiveContext;
import com.taobao.mira.core.frame.TaskResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A frame of a time-moving item passes through when no combination image types are configured. */
@RunWith(RobolectricTestRunner.class)
public class CombinationImageProcessorTest {

    @After
    public void clear() {
        // The config adapter is global, so it is cleared after the test.
        AdapterManager.getInstance().setConfig(null);
    }

    @Test
    public void emptyTypeConfigCollectsNothing() {
        // Only the type_4_combination_img key gets an empty string; every other key gets the
        // default it was asked with.
        AdapterManager.getInstance().setConfig((group, key, defaultValue) ->
                "type_4_combination_img".equals(key) ? "" : defaultValue);
        LiveContext context = new LiveContext(null);
        // extendVal carries a play URL and maps item 7 to time-moving type 1 and content id c1.
        context.setJsonConfig("{\"itemId\":\"7\",\"extendVal\":{\"playUrl\":\"http://v/1.mp4\","
                + "\"timeMovingTypeInfo\":{\"7\":1},\"timeMovingContentId\":{\"7\":\"c1\"}}}");
        CombinationImageProcessor processor = new CombinationImageProcessor(context);

        TaskResult frame = new TaskResult();
        // assertSame checks that process returns the very frame it was given.
        assertSame(frame, processor.process(frame));
        assertFalse(processor.isResultReady());
    }
}
