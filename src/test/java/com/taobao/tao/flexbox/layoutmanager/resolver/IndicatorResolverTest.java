/*
 * Creates an IndicatorResolver on a live activity, builds its yoga node, lays it out and takes its
 * IndicatorView. It applies attributes through applyAttrForView, then sends a local broadcast
 * named by bindId and runs the main looper to see the index move.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.taobao.uikit.component.IndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The indicator takes its dots from the attributes and follows the page broadcasts named by bindId. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorResolverTest {

    @Test
    public void indexFollowsTheBoundPageBroadcast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorResolver resolver = new IndicatorResolver(activity);
        // The node is built and laid out before getView, so the view can be read as an
        // IndicatorView.
        resolver.initYogaNode();
        resolver.relayout();
        IndicatorView indicator = (IndicatorView) resolver.getView();
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("numbers", 3);
        // currentIndex is given as the string "1" and still reads back as the int 1; numbers is
        // given as an Integer.
        attrs.put("currentIndex", "1");
        attrs.put("bindId", "slider_page");
        resolver.applyAttrForView(attrs);
        assertEquals(3, indicator.getTotal());
        assertEquals(1, indicator.getIndex());

        // The broadcast's action equals the bindId value and carries position 2. Delivery is
        // posted, so the looper is idled before the index is checked.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("slider_page").putExtra("position", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, indicator.getIndex());
    }
}
