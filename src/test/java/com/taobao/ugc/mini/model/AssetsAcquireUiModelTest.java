/*
 * Asks AssetsAcquireUiModel for the bundled pull_tip.json and for a template that does not exist,
 * adding each result to a list. It polls up to 100 × 20 ms, about 2 s, idling the main looper
 * until both results arrive. They must come in request order, the missing template as null.
 */
package com.taobao.ugc.mini.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The mini publisher's bundled page template, read off the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AssetsAcquireUiModelTest {

    @Test
    public void templatesArriveInOrderOnTheMainThreadAMissingOneAsNull() throws Exception {
        List<String> got = new ArrayList<>();
        AssetsAcquireUiModel model = new AssetsAcquireUiModel(RuntimeEnvironment.getApplication());
        model.acquireUi("pull_tip.json", got::add);
        model.acquireUi("no_such_template.json", got::add);
        for (int i = 0; i < 100 && got.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, got.size());
        // Only the shape is checked: the trimmed text must open as a JSON object.
        assertTrue(got.get(0).trim().startsWith("{"));
        assertNull(got.get(1));
    }
}
