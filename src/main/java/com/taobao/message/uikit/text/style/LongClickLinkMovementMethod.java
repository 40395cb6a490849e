/*
 * Turns touches on a text view's LongClickableSpans into a click, a double click or a long click.
 * A press on a span selects its text and posts a long click that fires after the long-press
 * timeout. The release cancels that post and, unless the long click already ran, compares the span
 * and time with the last tap to choose a double click or a click. The pending runnable, the
 * long-click flag and the last tap are fields of the instance, so every text view given the same
 * instance shares them.
 */
package com.taobao.message.uikit.text.style;

import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link movement for chat texts with LongClickableSpans: a press held for the long-press time is
 * the span's long click, a second tap within the double-tap time its double click, else a tap is
 * its click. Touches outside the spans are left to the view.
 */
public class LongClickLinkMovementMethod extends LinkMovementMethod {

    /**
     * Made on the first getInstance call.
     */
    private static LongClickLinkMovementMethod sInstance;

    /**
     * Posts to the main looper, so the long click runs on the UI thread where the touch events
     * arrive.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pendingLongClick;
    private boolean longClicked;
    private LongClickableSpan lastTapped;
    /**
     * In the event-time clock of MotionEvent.getEventTime, so it is compared only with other event
     * times.
     */
    private long lastTapTime;

    public static LongClickLinkMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LongClickLinkMovementMethod();
        }
        return sInstance;
    }

    /**
     * Removes the total padding and adds the scroll to get layout coordinates, then finds the
     * character offset under them; when spans overlap there, the first one returned wins.
     */
    protected LongClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        // Before the first layout pass there is no layout, and so no span can be hit.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        LongClickableSpan[] spans = buffer.getSpans(off, off, LongClickableSpan.class);
        return spans.length == 0 ? null : spans[0];
    }

    @Override
    public boolean onTouchEvent(final TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            final LongClickableSpan span = findSpan(widget, buffer, event);
            // Cancels a long press still pending from an earlier touch, so it cannot fire during
            // this one.
            cancelLongClick();
            if (span == null) {
                Selection.removeSelection(buffer);
                // Returning false leaves touches outside the spans to the view itself.
                return false;
            }
            Selection.setSelection(buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span));
            longClicked = false;
            pendingLongClick = new Runnable() {
                @Override
                public void run() {
                    // Set before the callback, so the release that follows gives no click.
                    longClicked = true;
                    span.onLongClick(widget);
                }
            };
            handler.postDelayed(pendingLongClick, ViewConfiguration.getLongPressTimeout());
            return true;
        }
        if (action == MotionEvent.ACTION_UP) {
            LongClickableSpan span = findSpan(widget, buffer, event);
            cancelLongClick();
            Selection.removeSelection(buffer);
            // After a long click, a release over the span is consumed and does nothing more.
            if (span == null || longClicked) {
                return span != null;
            }
            long now = event.getEventTime();
            // For example, with a 300 ms timeout, taps on the same span at 1000 and 1200 ms give a
            // click and then a double click; clearing lastTapped makes a third tap a plain click
            // again.
            if (span == lastTapped && now - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                lastTapped = null;
                span.onDoubleClick(widget);
            } else {
                lastTapped = span;
                lastTapTime = now;
                span.onClick(widget);
            }
            return true;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            cancelLongClick();
            Selection.removeSelection(buffer);
            return false;
        }
        // Other actions, such as moves, go to LinkMovementMethod.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void cancelLongClick() {
        if (pendingLongClick != null) {
            handler.removeCallbacks(pendingLongClick);
            pendingLongClick = null;
        }
    }
}
