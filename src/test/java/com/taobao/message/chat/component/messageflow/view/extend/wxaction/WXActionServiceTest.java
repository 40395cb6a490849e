/*
 * Calls WXActionService.callActions with a single action that is a link starting with "//". It
 * then checks through the Robolectric activity shadow that the activity started next opens the
 * same link with "http:" in front.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

/** A card click on a link without a scheme opens it as a web page. */
@RunWith(RobolectricTestRunner.class)
public class WXActionServiceTest {

    @Test
    public void linkWithoutSchemeOpensAsHttpPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();

        new WXActionService("id", "im_cc").callActions(activity,
                Collections.singletonList("//h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=5"),
                new HashMap<>(), null, null, null);

        // The shadow returns the next intent the activity started, so this is the intent the
        // action produced.
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only the scheme was added; host, path and query are unchanged.
        assertEquals("http://h5.m.taobao.com/liveanchor/aichat.html?sceneLimitCode=5", started.getDataString());
    }
}
