/*
 * Checks how TaoLiveKeyboardLayout picks its measured height from the window's visible frame and
 * the KeyboardUtils.mbKeyboardShown flag. A subclass fakes the visible frame, whose bottom the
 * test moves through the visibleBottom field, and the layout sits in a 1000 by 2000 root. Each
 * measure expects either the exact 1340 passed in or the taller 1940, and the flag is cleared once
 * the taller height is used.
 */
package com.taobao.live4anchor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.pelrerix_common.utils.KeyboardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaoLiveKeyboardLayoutTest {
    /**
     * Bottom edge of the faked visible frame: 1400 leaves a 600-pixel gap under the 2000-tall
     * root, and 2000 closes it.
     */
    private int visibleBottom = 1400;

    private TaoLiveKeyboardLayout layoutInRoot() {
        // Overrides the frame query so the layout sees a frame from top 60 to visibleBottom
        // without a real window.
        TaoLiveKeyboardLayout layout = new TaoLiveKeyboardLayout(RuntimeEnvironment.application) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect r) {
                r.set(0, 60, 1000, visibleBottom);
            }
        };
        FrameLayout root = new FrameLayout(RuntimeEnvironment.application);
        root.addView(layout);
        // Laying out the root gives the layout a parent 2000 pixels tall.
        root.layout(0, 0, 1000, 2000);
        return layout;
    }

    private int measure(TaoLiveKeyboardLayout layout) {
        layout.forceLayout(); // measure() caches same-spec results otherwise
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1340, View.MeasureSpec.EXACTLY));
        return layout.getMeasuredHeight();
    }

    @Test
    public void keyboardShownKeepsFullHeightUntilGapCloses() {
        TaoLiveKeyboardLayout layout = layoutInRoot();
        KeyboardUtils.mbKeyboardShown = false;
        assertEquals(1340, measure(layout)); // tall gap alone does not switch

        KeyboardUtils.mbKeyboardShown = true;
        assertEquals(1940, measure(layout));
        assertFalse(KeyboardUtils.mbKeyboardShown); // flag consumed
        assertEquals(1940, measure(layout));

        visibleBottom = 2000; // keyboard gone
        assertEquals(1340, measure(layout));
        visibleBottom = 1400;
        assertEquals(1340, measure(layout)); // needs the flag again
    }
}
