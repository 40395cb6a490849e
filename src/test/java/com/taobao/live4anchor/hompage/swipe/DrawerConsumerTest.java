/*
 * Drives a DrawerConsumer with synthetic touch events on a SmartSwipeWrapper sized 1080 by 1920,
 * and records the open and close callbacks in order. The wrapper is measured and laid out by hand,
 * so the drawer page's position is known before any touch: an 800 px page starts at -800, fully
 * off screen to the left. touch builds a single-pointer MotionEvent and recycles it after
 * dispatch. Settling after release takes several frames, so each phase repeats computeScroll and
 * 16 ms looper steps until the state changes. This is capped at 100 frames, so a stuck drawer
 * fails the test instead of hanging it.
 */
package com.taobao.live4anchor.hompage.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.live4anchor.hompage.swipe.consumer.DrawerConsumer;
import com.taobao.live4anchor.hompage.swipe.consumer.SwipeConsumer;
import com.taobao.live4anchor.hompage.swipe.listener.SimpleSwipeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The main screen's side drawer: a swipe from the left edge opens it, a tap beside it closes it. */
@RunWith(RobolectricTestRunner.class)
public class DrawerConsumerTest {
    /**
     * The listener writes here. JUnit makes a new instance for each test method, so entries never
     * carry over between tests.
     */
    private final List<String> events = new ArrayList<>();

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0. Only the action and the
        // position matter for these events.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void edgeSwipeOpensAndTapBesideCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartSwipeWrapper wrapper = new SmartSwipeWrapper(activity);
        wrapper.addView(new FrameLayout(activity));
        activity.setContentView(wrapper, new ViewGroup.LayoutParams(1080, 1920));
        DrawerConsumer drawer = wrapper.addConsumer(new DrawerConsumer());
        View page = new FrameLayout(activity);
        page.setLayoutParams(new ViewGroup.LayoutParams(800, ViewGroup.LayoutParams.MATCH_PARENT));
        drawer.setLeftDrawerView(page);
        drawer.addListener(new SimpleSwipeListener() {
            @Override
            public void onSwipeOpened(SmartSwipeWrapper w, SwipeConsumer c, int direction) {
                events.add("opened " + direction);
            }

            @Override
            public void onSwipeClosed(SmartSwipeWrapper w, SwipeConsumer c, int direction) {
                events.add("closed " + direction);
            }
        });
        wrapper.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        wrapper.layout(0, 0, 1080, 1920);
        assertEquals(-800, page.getLeft());

        // The gesture starts two pixels in from the left edge.
        touch(wrapper, MotionEvent.ACTION_DOWN, 2, 500);
        // Moves in 60 px steps from 40 to 700, twelve moves in all, dragging the page most of its
        // 800 px width before release.
        for (int x = 40; x <= 700; x += 60) {
            touch(wrapper, MotionEvent.ACTION_MOVE, x, 500);
        }
        touch(wrapper, MotionEvent.ACTION_UP, 700, 500);
        for (int i = 0; i < 100 && !drawer.isOpened(); i++) {
            wrapper.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        assertTrue(drawer.isOpened());

        // A tap at x = 1000 lands to the right of the open 800 px page, on the uncovered content.
        touch(wrapper, MotionEvent.ACTION_DOWN, 1000, 500);
        touch(wrapper, MotionEvent.ACTION_UP, 1000, 500);
        for (int i = 0; i < 100 && drawer.isOpened(); i++) {
            wrapper.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
        // The list proves that each callback fired exactly once, in this order, and that both
        // reported the same direction.
        assertEquals("[opened 1, closed 1]", events.toString());
    }
}
