/*
 * Builds a zhouyi weex view through ZyWeexViewManager.createZyWeexView, using a host activity, a
 * height of 300 and a bundle URL, then inspects the container it returns. The container takes the
 * height as its layout height and holds one inflated child tagged with its ZyWeexView. Inside that
 * child, a PlaceholderLayout receives a WeexLayout once the background load finishes, so the test
 * polls for it.
 */
package com.taobao.message.zhouyi.container.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.R;
import com.taobao.message.zhouyi.databinding.view.layout.PlaceholderLayout;
import com.taobao.message.zhouyi.databinding.view.layout.WeexLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The zhouyi weex view container in a plain host (no file makes one). */
@RunWith(RobolectricTestRunner.class)
public class ZyWeexViewManagerTest {

    @Test
    public void theContainersStubIsReplacedByTheBoundWeexPlaceholder() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZyWeexParams params = new ZyWeexParams();
        params.context = host;
        params.height = 300;
        params.wxURL = "https://example.com/card.js";
        // The cast assumes the returned view is a ViewGroup, as the child checks below need.
        ViewGroup container = (ViewGroup) ZyWeexViewManager.createZyWeexView(params);

        assertEquals(300, container.getLayoutParams().height);
        assertEquals(1, container.getChildCount());
        View inflated = container.getChildAt(0);
        // The zy_stub_tag tag links the inflated view back to the ZyWeexView that owns it.
        assertTrue(inflated.getTag(R.id.zy_stub_tag) instanceof ZyWeexView);
        ViewGroup placeholder = inflated.findViewById(R.id.zy_placeholder);
        assertTrue(placeholder instanceof PlaceholderLayout);
        // the placeholder is bound once the stub's local load (on the pool) posts its data-loaded event
        for (int i = 0; i < 100 && placeholder.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If polling times out, getChildAt(0) returns null and this instanceof check fails.
        assertTrue(placeholder.getChildAt(0) instanceof WeexLayout);
    }
}
