/*
 * FrameLayout that hands touch, layout, scrolling and drawing to its SwipeConsumers, in the order
 * they were added. For touch, the first consumer that returns true takes the event and the rest do
 * not see it; if none does, FrameLayout's default runs. After each layout every consumer may
 * reposition its views, and computeScroll lets each one continue an animation. Consumers draw
 * right after the content child, so their overlays lie over the content but under children added
 * later.
 */
package com.taobao.live4anchor.hompage.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.live4anchor.hompage.swipe.consumer.SwipeConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the page content; its consumers (a side drawer ...) take the swipes made over it.
 */
public class SmartSwipeWrapper extends FrameLayout {
    private final List<SwipeConsumer> mConsumers = new ArrayList<>();

    public SmartSwipeWrapper(Context context) {
        super(context);
    }

    public SmartSwipeWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the consumer so calls can be chained; a null or already added consumer is not
     * attached a second time.
     */
    public <T extends SwipeConsumer> T addConsumer(T consumer) {
        if (consumer != null && !mConsumers.contains(consumer)) {
            mConsumers.add(consumer);
            consumer.onAttachToWrapper(this);
        }
        return consumer;
    }

    /** The page content: the first child. */
    public View getContentView() {
        // The content has to be the first child; a consumer that adds a view while the wrapper is
        // still empty makes that view child 0 instead.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        for (SwipeConsumer consumer : mConsumers) {
            if (consumer.onInterceptTouchEvent(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (SwipeConsumer consumer : mConsumers) {
            if (consumer.onTouchEvent(event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (SwipeConsumer consumer : mConsumers) {
            consumer.onLayout(this);
        }
    }

    @Override
    public void computeScroll() {
        for (SwipeConsumer consumer : mConsumers) {
            consumer.computeScroll();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // Drawing here, before later children, keeps a drawer view added after the content above
        // the scrim.
        if (child == getContentView()) {
            for (SwipeConsumer consumer : mConsumers) {
                consumer.drawOverContent(canvas, this);
            }
        }
        return result;
    }
}
