/*
 * Lays out a 300 by 300 FrameLayout whose child is tagged as a page root, runs a
 * PageVisibilityChecker on the outer view for a named page, and counts the callbacks. The tagged
 * child must be the view reported found, and onProgress must fire once per check: once on the
 * direct run, then once for each repeat on the main looper.
 */
package com.taobao.monitor.impl.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.monitor.impl.common.CommentSubmitter;
import com.taobao.monitor.procedure.ViewTags;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageVisibilityCheckerTest {

    /** Switching to a nested page root checks it at once and keeps one check every 75 ms. */
    @Test
    public void nestedPageRootKeepsOneCheckChain() {
        // CommentSubmitter is given the application context before any check runs.
        CommentSubmitter.getInstance().setContext(RuntimeEnvironment.getApplication());
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        FrameLayout nested = new FrameLayout(RuntimeEnvironment.getApplication());
        nested.setTag(ViewTags.APM_PAGE_ROOT_VIEW, Boolean.TRUE);
        root.addView(nested, new FrameLayout.LayoutParams(300, 300));
        // Measure and layout give both views real 300 by 300 bounds before they are checked.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 300);
        final List<View> found = new ArrayList<>();
        final int[] progress = new int[1];
        PageVisibilityChecker checker = new PageVisibilityChecker(root, "SomePage").setCallback(
                new PageVisibilityChecker.Callback() {
                    @Override
                    public void onViewFound(View view) {
                        found.add(view);
                    }

                    @Override
                    public void onViewLost(WeakReference<View> view) {
                    }

                    @Override
                    public void onProgress(float p, long interactiveTime) {
                        progress[0]++;
                    }
                });

        // run is called directly, so the first check happens synchronously on the test thread.
        checker.run();
        assertEquals(1, found.size());
        assertSame(nested, found.get(0));
        // The found view is the nested child, not root, and one check gave one progress call.
        assertEquals(1, progress[0]);

        // Idling the main looper for 4 × 75 = 300 ms lets four more checks run, so 1 + 4 = 5
        // progress calls are expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(75 * 4));
        checker.stop();
        // A second, parallel chain of checks would push the count above 5.
        assertEquals(5, progress[0]);
    }
}
