/*
 * Opens the same web layer URL twice from separate DefaultWebLayerOpener instances on one activity
 * and counts the decor view's children, which must grow by exactly one.
 */
package com.taobao.tblive_common.interactive.webview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.tblive_common.interactive.component.h5.DWH5Component;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A web layer opened again while one is shown reloads it instead of stacking another. */
@RunWith(RobolectricTestRunner.class)
public class DefaultWebLayerOpenerTest {

    @Test
    public void openingAgainKeepsOneLayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view may already hold children, so the count is compared against this
        // baseline.
        int before = decorView.getChildCount();
        String param = "{\"url\":\"https://example.invalid/layer\"}";

        // Two fresh openers and components are used; the second open must reuse the layer the
        // first one added to the decor view.
        new DefaultWebLayerOpener().openWebViewLayer(activity, param, new DWH5Component(activity));
        new DefaultWebLayerOpener().openWebViewLayer(activity, param, new DWH5Component(activity));

        assertEquals(before + 1, decorView.getChildCount());
    }
}
