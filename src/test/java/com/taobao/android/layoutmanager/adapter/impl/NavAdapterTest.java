/*
 * Opens URLs through the navigation adapter from a live activity and reads back what the shadow
 * recorded as started. A page named test.Page is registered for https view intents so that the URL
 * resolves. The started record must carry the URL, the extras and the options bundle, and a URL no
 * activity matches starts nothing.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The layout engine's navigator opens a URL the app routes, with its extras and start options. */
@RunWith(RobolectricTestRunner.class)
public class NavAdapterTest {

    @Test
    public void opensRoutedUrlWithExtrasAndOptions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName page = new ComponentName(activity.getPackageName(), "test.Page");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Without this page and its filter, nothing in the package would resolve the https URL.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
        Bundle data = new Bundle();
        data.putString("k", "v");
        Bundle options = new Bundle();
        options.putInt("o", 1);

        new NavAdapter().openUrlWithOptions(activity, "https://m.example/page", data, options);

        // The for-result record is read because it keeps the options bundle alongside the intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://m.example/page", started.intent.getDataString());
        assertEquals("v", started.intent.getStringExtra("k"));
        assertEquals(1, started.options.getInt("o"));
    }

    @Test
    public void unroutedUrlStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No registered filter matches this scheme.
        new NavAdapter().openUrl(activity, "unknown://page", null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
