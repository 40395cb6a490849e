/*
 * Builds the picker's root view in a bare activity with stub containers and a callback that counts
 * finishes. Constructing the view must set the window's navigation bar to opaque black. Clicking
 * the first child of its first child, the title's close button, must call finishWithResult exactly
 * once.
 */
package com.taobao.taopai.business.music.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The music picker's root view: the title's close button hands the result back; the bars turn black. */
@RunWith(RobolectricTestRunner.class)
public class MusicSelectViewTest {

    /**
     * Only finishWithResult is counted; the other callbacks do nothing, since the test clicks only
     * the close button.
     */
    static class Calls implements MusicSelectView.ViewCallback {
        int finished;
        public void finishWithResult() { finished++; }
        public void showRecommendTab() {}
        public void showLikeTab() {}
        public void onSearchClicked() {}
        public void onCancelUsingClicked() {}
    }

    @Test
    public void closeInTheTitleFinishesWithTheResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calls calls = new Calls();
        MusicSelectView view = new MusicSelectView(activity, new FrameLayout(activity), new FrameLayout(activity), calls);
        assertEquals(0xff000000, activity.getWindow().getNavigationBarColor());
        ViewGroup title = (ViewGroup) view.getChildAt(0);
        View close = title.getChildAt(0);
        // performClick returns true only when a click listener is attached, so this also proves
        // the button is wired.
        assertTrue(close.performClick());
        assertEquals(1, calls.finished);
    }
}
