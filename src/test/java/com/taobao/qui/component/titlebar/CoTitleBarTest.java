/*
 * Puts a CoPageContainer into an activity and adds a text action to its title bar. It then checks
 * the action's colour, its click, its hiding, and what the back button does by default.
 */
package com.taobao.qui.component.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.taobao.qui.component.CoPageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoTitleBarTest {

    @Test
    public void pageContainersBarGoesBackAndColoursItsActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoPageContainer page = new CoPageContainer(activity, null);
        activity.setContentView(page);
        CoTitleBar bar = page.getTitleBar();
        bar.setActionTextColor(0xFF112233);
        TextAction sort = new TextAction("排序");
        final List<String> clicks = new ArrayList<>();
        sort.setActionListener(v -> clicks.add("sort"));
        // The colour was set before this action was added, and the test expects the added action
        // to take it.
        bar.addRightAction(sort);
        TextView sortView = (TextView) sort.getView();
        assertEquals(0xFF112233, sortView.getCurrentTextColor());
        sortView.performClick();
        assertEquals("[sort]", clicks.toString());
        bar.hideAction(sort);
        assertEquals(View.GONE, sortView.getVisibility());
        // Until a listener is set the back button goes back in the activity.
        ((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        // isFinishing reports that finish was called. The back button was reached as the first
        // child of the bar's first child, which ties the test to that view order.
        assertTrue(activity.isFinishing());
    }
}
