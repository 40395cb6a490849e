/*
 * Drives WeblayerPopupController through one full life. An Intent carries the layer's style map,
 * and show() loads the page into the activity's popup container. A tap on the modal area fires the
 * dismiss listener, and onDestroy() then empties the web view, the URL and the container. The
 * container has the id taolive_popwindow_layout and is the content view before show(), because the
 * assertions count its children.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.taobao.pelrerix_opensdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen's H5 layer: opened from styleParams, closed by a tap on its modal area, freed on destroy. */
@RunWith(RobolectricTestRunner.class)
public class WeblayerPopupControllerTest {

    @Test
    public void layerLoadsItsUrlAndModalTapClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.taolive_popwindow_layout);
        activity.setContentView(container);

        // Every style value is a String: height "300" is checked below as the int 300 on the
        // layout params of the web view's parent.
        Map<String, String> style = new HashMap<>();
        style.put("url", "https://pages.example/layer.html");
        style.put("height", "300");
        style.put("modal", "yes");
        SerializableMap styleParams = new SerializableMap();
        styleParams.setMap(style);
        // The map goes in as a Serializable under the extra key styleParams, and the controller
        // reads it from the Intent's extras.
        Bundle bundle = new Bundle();
        bundle.putSerializable("styleParams", styleParams);
        Intent intent = new Intent().putExtras(bundle);

        WeblayerPopupController controller = new WeblayerPopupController(activity, intent, false);
        List<String> dismissed = new ArrayList<>();
        controller.setDismissListener(v -> dismissed.add("dismissed"));
        controller.show();

        assertEquals("https://pages.example/layer.html", controller.getUrl());
        assertEquals("https://pages.example/layer.html", Shadows.shadowOf(controller.getWebView()).getLastLoadedUrl());
        assertEquals(1, container.getChildCount());
        assertEquals(300, ((android.view.View) controller.getWebView().getParent()).getLayoutParams().height);
        // isWebExit stays true from show() until onDestroy(), even after the tap below dismisses
        // the layer.
        assertTrue(controller.isWebExit());

        // The container's only child is the layer's modal area. One click gives exactly one
        // dismiss callback, and after it back is no longer consumed.
        container.getChildAt(0).performClick();
        assertEquals(1, dismissed.size());
        assertFalse(controller.handleBackPressed());
        assertTrue(controller.isWebExit());

        controller.onDestroy();
        assertFalse(controller.isWebExit());
        assertNull(controller.getWebView());
        assertEquals("", controller.getUrl());
        assertEquals(0, container.getChildCount());
    }
}
