package com.taobao.message.legacy.category.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.taobao.message.kit.util.Env;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversation list's loading shimmer: it may be shown again before the last one has faded out. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListWidgetShimmerTest {

    private static int shimmers(CategoryListWidget widget) {
        int count = 0;
        for (int i = 0; i < widget.getChildCount(); i++) {
            View child = widget.getChildAt(i);
            if (child instanceof ShimmerLoadingLayout && child.getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void shimmerShownAgainBeforeTheFadeEndsStaysOnce() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        CategoryListWidget widget = new CategoryListWidget(RuntimeEnvironment.getApplication());
        widget.shimmering();
        widget.stopShimmering();
        // A second load starts while the first shimmer is still waiting for its fade.
        widget.shimmering();
        assertEquals(1, shimmers(widget));
    }
}
