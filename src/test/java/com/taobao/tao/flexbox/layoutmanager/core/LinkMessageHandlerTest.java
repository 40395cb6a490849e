/*
 * Registers a fake activity that views https URLs in the shadow package manager, so a started view
 * intent can resolve. It then sends LinkMessageHandler a "click" message and a "link" message with
 * the same url and compares the return values and the started activities.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** A node's "link" message opens its url through the engine's router; other messages are left to other handlers. */
@RunWith(RobolectricTestRunner.class)
public class LinkMessageHandlerTest {

    @Test
    public void linkOpensTheUrlAndOtherMessagesPass() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName page = new ComponentName(activity.getPackageName(), "test.Page");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        // Without this activity and filter for ACTION_VIEW, DEFAULT and https, the view intent
        // would match no activity.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
        // The anonymous TNode overrides only getContext, so the handler starts activities from the
        // test activity, where the shadow records them.
        TNode node = new TNode() {
            @Override
            public Context getContext() {
                return activity;
            }
        };
        LinkMessageHandler handler = new LinkMessageHandler();

        // A message type other than "link" returns false and starts nothing.
        assertFalse(handler.onHandleTNodeMessage(node, node, "click", null, Collections.singletonMap("url", "https://m.example/page"), null));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(handler.onHandleTNodeMessage(node, node, "link", null, Collections.singletonMap("url", "https://m.example/page"), null));
        // The started intent carries the url unchanged as its data.
        assertEquals("https://m.example/page", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
