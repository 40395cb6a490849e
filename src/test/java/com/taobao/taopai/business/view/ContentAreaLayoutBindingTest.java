/*
 * Measures a DelegateLayout bound to ContentAreaLayoutBinding with a 16:9 content area on a
 * 1080x1920 screen. The binding fits the content to the full width and turns the leftover height
 * into bottom padding, which it also reports to an inset listener.
 */
package com.taobao.taopai.business.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.taobao.taopai.android.widget.DelegateLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the Android view classes that measuring the layout needs.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentAreaLayoutBindingTest {

    @Test
    public void wideContentFitsTheWidthAndPadsTheRest() {
        DelegateLayout layout = new DelegateLayout(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child);
        ContentAreaLayoutBinding binding = new ContentAreaLayoutBinding(layout);
        // An array, so the lambda can store the left, top, right and bottom values it is handed.
        final int[] inset = new int[4];
        binding.addOnInsetChangeListener((v, l, t, r, b) -> {
            inset[0] = l; inset[1] = t; inset[2] = r; inset[3] = b;
        });
        binding.setContentArea(16, 9, 16, 9, 0);

        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));

        // A width of 1080 at 16:9 gives 1080 * 9 / 16 = 607.5, which lands on 607, so 1920 - 607 =
        // 1313 pixels become the bottom inset.
        assertEquals(1920 - 607, inset[3]);
        assertEquals(0, inset[0]);
        assertEquals(1920 - 607, layout.getPaddingBottom());
        assertEquals(607, child.getMeasuredHeight());
    }
}
