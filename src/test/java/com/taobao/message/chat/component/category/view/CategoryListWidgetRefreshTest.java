/*
 * Drives the swipe-refresh layout of a CategoryListWidget with synthetic touch streams. It then
 * checks which events reach the widget's listener and which state the refresh header ends in.
 * widget() builds the widget on the application context and registers a listener that records each
 * event name in the shared events list. pull() sends a down, two moves and an up. A 2000 px pull
 * must emit both the pull-distance and the refresh events and leave the header REFRESHING until
 * completeRefresh returns it to NONE. A 60 px pull emits only the distance event.
 */
package com.taobao.message.chat.component.category.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.uikit.extend.component.refresh.TBRefreshHeader;
import com.taobao.uikit.extend.component.refresh.TBSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The conversation list's pull-to-refresh: a long pull refreshes, a short one does not. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListWidgetRefreshTest {

    /**
     * Holds only event names, in arrival order; the tests use contains(), so other events may
     * arrive in between.
     */
    private final List<String> events = new ArrayList<>();

    private CategoryListWidget widget() {
        CategoryListWidget widget = new CategoryListWidget(RuntimeEnvironment.getApplication());
        widget.setEventListener(new CategoryListWidget.CategoryListener() {
            @Override
            public void onEvent(BubbleEvent<?> event) {
                events.add(event.name);
            }
        });
        return widget;
    }

    /**
     * Moves dy pixels straight down in two equal halves over 30 ms of event time. Every event
     * carries down time t so the four form one gesture. For dy 2000 the moves land at y 1010 and
     * 2010; for dy 60 they land at 40 and 70.
     */
    private static void pull(TBSwipeRefreshLayout layout, float dy) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    public void longPullRefreshesUntilCompleted() {
        CategoryListWidget widget = widget();
        TBSwipeRefreshLayout layout = widget.getSwipeRefreshLayout();
        // 2000 px is meant to pass the refresh distance by far, so the header enters REFRESHING
        // and stays there after the finger lifts.
        pull(layout, 2000);
        assertTrue(events.contains("event.message.category.refresh.pull.distance"));
        assertTrue(events.contains("event.message.category.refresh"));
        assertEquals(TBRefreshHeader.RefreshState.REFRESHING, layout.getRefresHeader().getCurrentState());
        // Only this call ends the refresh, so the header stays REFRESHING until it runs.
        widget.completeRefresh();
        assertEquals(TBRefreshHeader.RefreshState.NONE, layout.getRefresHeader().getCurrentState());
    }

    @Test
    public void shortPullSpringsBackWithoutRefresh() {
        CategoryListWidget widget = widget();
        TBSwipeRefreshLayout layout = widget.getSwipeRefreshLayout();
        // 60 px is expected to stay below the refresh distance. The pull still reports its
        // distance, but the header springs back to NONE.
        pull(layout, 60);
        assertTrue(events.contains("event.message.category.refresh.pull.distance"));
        assertTrue(!events.contains("event.message.category.refresh"));
        assertEquals(TBRefreshHeader.RefreshState.NONE, layout.getRefresHeader().getCurrentState());
    }
}
