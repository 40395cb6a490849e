/*
 * Feeds PreviewUrlEventHandler.handleEvent an argument array and an ao built around a Robolectric
 * activity. It then reads the activity's shadow to see whether a URL was opened.
 */
package com.taobao.android.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.taobao.android.dinamicx.ao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewUrlEventHandlerTest {

    /** The event's first argument is opened through the router; an event with no argument opens nothing. */
    @Test
    public void opensPreviewUrlAndIgnoresEmptyEvent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewUrlEventHandler handler = new PreviewUrlEventHandler();
        handler.handleEvent(null, new Object[0], new ao(activity, null));
        // getNextStartedActivity removes what it returns. If the empty event had started
        // something, this check fails rather than muddling the URL check below.
        assertNull(shadowOf(activity).getNextStartedActivity());

        String url = "https://h5.m.taobao.com/taoliveanchor/search.html";
        handler.handleEvent(null, new Object[]{url}, new ao(activity, null));
        // The opened intent carries the event's first argument, unchanged, as its data string.
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
