/*
 * Base for a gesture handler placed on a SmartSwipeWrapper. Subclasses supply the touch, layout,
 * scroll and drawing hooks, while this class keeps the wrapper, the listeners, the per-direction
 * switches and an optional rect where swipes are not taken. Subclasses call notifyOpened and
 * notifyClosed, which pass the event to every registered listener and then to the single
 * open/close listener. Each listener hears of an attachment once, whether it was added before or
 * after onAttachToWrapper. Setters return this so they can be chained.
 */
package com.taobao.live4anchor.hompage.swipe.consumer;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.taobao.live4anchor.hompage.swipe.SmartSwipeWrapper;
import com.taobao.live4anchor.hompage.swipe.listener.SwipeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the swipes over a SmartSwipeWrapper in the directions it has enabled, and tells its
 * listeners when its view opens and closes.
 */
public abstract class SwipeConsumer {
    /**
     * Direction values that subclasses hand to notifyOpened and notifyClosed for the listeners.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_LEFT = 1;

    /** Told when the consumer's view becomes fully open or fully closed. */
    public interface OpenCloseChangeListener {
        void onOpen();

        void onClose();
    }

    /**
     * Null until onAttachToWrapper, so listeners notified before that receive a null wrapper.
     */
    protected SmartSwipeWrapper mWrapper;
    protected final List<SwipeListener> mListeners = new ArrayList<>();
    protected OpenCloseChangeListener mOpenCloseChangeListener;
    protected boolean mLeftEnabled = true;
    protected boolean mNestedScrollLeftEnabled = true;
    /** Swipes that start in this rect (wrapper coordinates) are left to the content. */
    protected Rect mDisableRect;

    public void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        mWrapper = wrapper;
        for (SwipeListener listener : mListeners) {
            listener.onConsumerAttachedToWrapper(wrapper, this);
        }
    }

    /**
     * A null or already registered listener is ignored, so no listener is told twice. A listener
     * added after attachment gets onConsumerAttachedToWrapper at once.
     */
    public SwipeConsumer addListener(SwipeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            if (mWrapper != null) {
                listener.onConsumerAttachedToWrapper(mWrapper, this);
            }
        }
        return this;
    }

    public SwipeConsumer setOpenCloseChangeListener(OpenCloseChangeListener listener) {
        mOpenCloseChangeListener = listener;
        return this;
    }

    public SwipeConsumer setDisableRect(Rect rect) {
        mDisableRect = rect;
        return this;
    }

    public SwipeConsumer enableLeft() {
        mLeftEnabled = true;
        return this;
    }

    public SwipeConsumer disableLeft() {
        mLeftEnabled = false;
        return this;
    }

    public SwipeConsumer enableNestedScrollLeft(boolean enable) {
        mNestedScrollLeftEnabled = enable;
        return this;
    }

    protected boolean isInDisableRect(MotionEvent ev) {
        // Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
        // With a rect of (0, 0, 100, 100), x = 99.8 becomes 99 and is inside, while x = 100 is
        // not. A null rect excludes nothing.
        return mDisableRect != null && mDisableRect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * Registered listeners are told before the open/close listener.
     */
    protected void notifyOpened(int direction) {
        for (SwipeListener listener : mListeners) {
            listener.onSwipeOpened(mWrapper, this, direction);
        }
        if (mOpenCloseChangeListener != null) {
            mOpenCloseChangeListener.onOpen();
        }
    }

    protected void notifyClosed(int direction) {
        for (SwipeListener listener : mListeners) {
            listener.onSwipeClosed(mWrapper, this, direction);
        }
        if (mOpenCloseChangeListener != null) {
            mOpenCloseChangeListener.onClose();
        }
    }

    public abstract boolean onInterceptTouchEvent(MotionEvent ev);

    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract void onLayout(SmartSwipeWrapper wrapper);

    public abstract void computeScroll();

    public abstract void drawOverContent(Canvas canvas, SmartSwipeWrapper wrapper);
}
