/*
 * Drives FloatWindow with a recording FloatContent whose callbacks append to a list, so the test
 * can check both the window's visibility and the order of notifications. A window is built from
 * FloatProperties holding the content and a size. It is attached with addToWindow, toggled with
 * setShown and then dismissed, and properties.visible is read as the window's own record of being
 * shown. A second test builds the window with empty properties and expects setShown(true) to leave
 * it not visible.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The live floating window: its content is attached hidden, shown on demand, and cleared on dismiss. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * Only the hidden, shown and clear callbacks record anything; touch, add and remove callbacks
     * are ignored, and no touchable views are offered.
     */
    static class Content implements FloatContent {
        final List<String> calls = new ArrayList<>();
        final View view;
        Content(View view) { this.view = view; }
        @Override public View getView() { return view; }
        @Override public void onConfigurationChanged(Configuration newConfig) { }
        @Override public List<View> getTouchableViews() { return null; }
        @Override public void onTouchDown(View v, MotionEvent e) { }
        @Override public void onTouchUp(View v, MotionEvent e) { }
        @Override public void onClearAll() { calls.add("clear"); }
        @Override public void onViewRemoved(View v) { }
        @Override public void onViewAdded(View v) { }
        @Override public void onViewHidden(View v) { calls.add("hidden"); }
        @Override public void onViewShown(View v) { calls.add("shown"); }
    }

    @Test
    public void contentStartsHiddenThenShowsAndIsClearedOnDismiss() {
        Application app = RuntimeEnvironment.getApplication();
        Content content = new Content(new TextView(app));
        FloatProperties properties = new FloatProperties();
        properties.content = content;
        properties.width = 200;
        properties.height = 300;
        // Width 200 and height 300 are set but not checked; the test looks only at visibility and
        // callbacks.
        FloatWindow window = new FloatWindow(app, properties);

        window.addToWindow();
        // The content view's parent is the container the window wraps it in; the container's
        // visibility is what changes.
        View container = (View) content.view.getParent();
        // Attaching leaves the container INVISIBLE and visible false, so addToWindow does not show
        // the window.
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertFalse(properties.visible);

        window.setShown(true);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(properties.visible);

        window.setShown(false);
        window.dismiss();
        // Exactly one shown call from setShown(true), one hidden call from setShown(false) and one
        // clear call from dismiss, in that order, so attaching produced no hidden call.
        assertEquals(List.of("shown", "hidden", "clear"), content.calls);
    }

    @Test
    public void withoutContentShowingDoesNothing() {
        FloatProperties properties = new FloatProperties();
        FloatWindow window = new FloatWindow(RuntimeEnvironment.getApplication(), properties);
        window.addToWindow();
        window.setShown(true);
        // Without content, visible stays false even after setShown(true).
        assertFalse(properties.visible);
    }
}
