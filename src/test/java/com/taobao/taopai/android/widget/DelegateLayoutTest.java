/*
 * Gives a DelegateLayout one child and runs a full measure and layout at 100 by 100 pixels so no
 * layout request is left pending. It then swaps in a LayoutManager2 and checks that a new pass was
 * requested.
 */
package com.taobao.taopai.android.widget;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A new layout manager is applied by a fresh layout pass. */
@RunWith(RobolectricTestRunner.class)
public class DelegateLayoutTest {

    @Test
    public void replacingTheManagerRequestsLayout() {
        DelegateLayout layout = new DelegateLayout(RuntimeEnvironment.getApplication());
        layout.addView(new View(RuntimeEnvironment.getApplication()));
        // Once layout() completes, the pending request from addView is cleared, so a true result
        // below can only come from setLayoutManager.
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 100);

        layout.setLayoutManager(new DelegateLayout.LayoutManager2());
        assertTrue(layout.isLayoutRequested());
    }
}
