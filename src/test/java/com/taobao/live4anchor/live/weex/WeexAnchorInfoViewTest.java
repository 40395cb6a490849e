/*
 * Builds the anchor info view and registers a listener that records each callback. It creates the
 * view's component, then calls renderError directly. It checks both the view's children and what
 * the listener recorded.
 */
package com.taobao.live4anchor.live.weex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.alilive.aliliveframework.weex.ITBLiveRenderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeexAnchorInfoViewTest {

    /** A page that fails to render leaves the error face in the view and is relayed to the listener. */
    @Test
    public void renderErrorShowsErrorFaceAndTellsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeexAnchorInfoView view = new WeexAnchorInfoView(activity);
        final List<String> told = new ArrayList<>();
        view.registerITBLiveWeexRenderListener(new ITBLiveRenderListener() {
            public void renderSuccess(View v) { told.add("success"); }
            public void renderError(String msg) { told.add(msg); }
        });
        // The component is created first, as in normal use, so the error reaches a view that
        // already has a page set up.
        view.createWeexComponent("https://example.invalid/anchor_info.js", false, null);

        view.renderError("weex render error:-1_none");

        // A single child means the error face replaced whatever the view held, rather than being
        // added beside it.
        assertEquals(1, view.getChildCount());
        assertEquals("页面加载失败", ((TextView) view.getChildAt(0)).getText().toString());
        // The message must reach the listener unchanged, and no success call may be recorded.
        assertEquals("[weex render error:-1_none]", told.toString());
    }
}
