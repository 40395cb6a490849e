/*
 * Detects a long press itself by timing touches in dispatchTouchEvent and reports it through
 * OnLongPressListener. A down event records the start point and posts a runnable delayed by the
 * system long-press timeout. An up, cancel or outside event, or a move past the touch slop, clears
 * the start point and removes the runnable. If the runnable fires first, it marks a long click,
 * and the next up, cancel or outside event is consumed instead of being passed on.
 */
package com.taobao.message.chat.component.messageflow.view.extend.unitcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.taobao.message.uikit.view.RoundRectRelativeLayout;

public class LongClickListenRelativeLayout extends RoundRectRelativeLayout {
    private static final String TAG = "LongClickListenRelative";
    /**
     * -1 on both axes means no press is being timed. A down event starts timing only in that
     * state.
     */
    private float x = -1;
    private float y = -1;
    private boolean isLongClick;
    /**
     * Bound to the main looper, so the runnable and the listener callback run on the UI thread.
     */
    Handler myHandler = new Handler(Looper.getMainLooper());
    private MyRunnable myRunnable = new MyRunnable();
    private OnLongPressListener onLongPressListener;


    public LongClickListenRelativeLayout(Context context) {
        super(context);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickListenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN && x == -1 && y == -1) {
            x = ev.getX();
            y = ev.getY();
            isLongClick = false;
            myHandler.postDelayed(myRunnable, ViewConfiguration.getLongPressTimeout());
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            reset();
            // Returning true here stops this event from reaching the children after a long press
            // has fired.
            if (isLongClick) {
                isLongClick = false;
                return true;
            }
        } else {
            // A move beyond the slop cancels the pending long press, and the event still goes on
            // to the children.
            if (isMove(ev)) {
                reset();
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    private boolean isMove(MotionEvent ev) {
        // Each axis is checked separately against the scaled touch slop.
        if (Math.abs(x - ev.getX()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || Math.abs(y - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            return true;
        } else {
            return false;
        }
    }

    private void reset() {
        x = -1;
        y = -1;
        myHandler.removeCallbacks(myRunnable);
    }

    private class MyRunnable implements Runnable {


        @Override
        public void run() {
            // Clears the start point so the next down can time a new press. The listener always
            // receives a null event.
            reset();
            isLongClick = true;
            if (onLongPressListener != null) {
                onLongPressListener.onLongPress(LongClickListenRelativeLayout.this, null);
            }
        }
    }

    @UiThread
    public void setOnLongPressListener(OnLongPressListener onLongPressListener) {
        this.onLongPressListener = onLongPressListener;
    }

    public interface OnLongPressListener {

        /**
         * Called when a long press occurs.
         *
         * @param v the view that consume the long click
         * @param e the motion event, may be null
         */
        void onLongPress(View v, MotionEvent e);
    }
}
