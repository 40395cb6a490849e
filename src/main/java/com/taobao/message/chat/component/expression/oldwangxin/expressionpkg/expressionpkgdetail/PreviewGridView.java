/*
 * Grid that shows a floating preview of an item after a long press and lets the finger slide
 * across items to change it. ACTION_DOWN resets state and schedules a runnable that repeats every
 * 600 ms, while ACTION_MOVE records the touch point and calls doShow directly. doShow maps the
 * point to a position through getPos, which also marks the item under the finger selected.
 * checkShowPopView opens the popup once isLongClick reports 600 ms have passed, and blocks the
 * parent from intercepting touches. ACTION_UP, ACTION_CANCEL and detaching call reset, which
 * clears the selection, closes the popup and cancels the runnable.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXExpressionPreViewPopView;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.interfacex.IXLoadable;
import com.taobao.message.kit.ConfigManager;

/**
 * 具备长按预览功能的流式布局
 * 长按手势低于Android默认的滑动手势，所以在长按时，需要阻止父控件获取滑动，保证可以滑动本控件的预览图
 */

public class PreviewGridView extends GridViewInScroll {

    private static final String TAG = "PreviewGridView";
    /**
     * Column count, read from getNumColumns the first time a position is computed.
     */
    int columns;
    /**
     * Bounds built once from the width and height at first use.
     */
    private Rect rect;
    private int columnW = -1;

    private View child;
    private Point lastPoint;
    /**
     * Time of the first long-press check. It is -1 after reset, and isLongClick measures against
     * it.
     */
    private long lastDownTime;
    private boolean longClick;

    /**
     * Read by the repeating runnable. Clearing it, on detach or in reset, stops the runnable from
     * rescheduling itself.
     */
    private volatile boolean longPressCheck;

    private IXExpressionPreViewPopView expressionPreViewPopView;

    private boolean mEnablePreview = true;

    public PreviewGridView(Context context) {
        super(context);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void enablePreview(boolean enable) {
        mEnablePreview = enable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        longPressCheck = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        longPressCheck = false;
        reset();
    }

    /**
     * The first call only records the time. A later call at least 600 ms after it sets longClick,
     * which stays true until reset. For example, a first check at 1000 ms and the next at 1650 ms
     * gives true.
     */
    private boolean isLongClick() {
        if (longClick) {
            return true;
        }
        long nowtime = System.currentTimeMillis();
        if (lastDownTime <= 0) {
            lastDownTime = nowtime;
        } else {
            longClick = (nowtime - lastDownTime) >= 600;
        }
        return longClick;
    }

    private void checkShowPopView(int pos) {

        // Needs both a long press that has passed the 600 ms check and a currently selected child.
        if (isLongClick() && child != null) {
            if (expressionPreViewPopView == null) {
                // The popup is obtained once from the kit, using the child's context.
                XExpressionPkgKitImpl expressionPkgKit = new XExpressionPkgKitImpl();
                expressionPreViewPopView = expressionPkgKit.getExpressionPreViewPopView(child.getContext());
            }

            IXLoadable info = (IXLoadable) getItemAtPosition(pos);
            if (info != null) {
                // Stops the parent from scrolling so that sliding the finger keeps updating the
                // preview.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (ConfigManager.getInstance().getUserTrackProvider() != null) {
                    ConfigManager.getInstance().getUserTrackProvider().ctrlClick("Expression_Preview", "");
                }
                // The dynamic path is passed as both the url and the path.
                expressionPreViewPopView.show(info.getDynamicPath(), info.getDynamicPath(), child);
            } else {
                // An empty position closes any open preview.
                expressionPreViewPopView.dismiss();
            }

        }
    }

    /**
     * Maps the last touch point to a position, assuming square cells as wide as a column. For
     * example, width 400 with 4 columns gives columnW 100. A touch at (250, 130) then gives
     * 1-based column 3 and row 1, so position 3 + 4 - 1 = 6.
     */
    private int getPos() {
        int count = getCount();
        if (count <= 0 || lastPoint == null) {
            setChildSelected(false);
            return -1;
        }

        int pos = -1;

        if (rect == null) {
            rect = new Rect(0, 0, getWidth(), getHeight());
        }
        // A point outside the bounds clears the selection and yields -1.
        if (!rect.contains(lastPoint.x, lastPoint.y)) {
            setChildSelected(false);
            return pos;
        }

        if (columnW <= 0) {
            if (columns <= 0) {
                columns = getNumColumns();
            }
            columnW = rect.width() / columns;
        }

        int i = (lastPoint.x - rect.left) / columnW + 1;
        int j = lastPoint.y / columnW;
        int t = i + (j * columns);
        pos = t - 1;

        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            setChildSelected(false);
            return -1;
        }
        View view = getChildAt(pos);
        // Moves the selection to the child at that index, deselecting the previous child first.
        if (view != child) {
            setChildSelected(false);
            child = view;
            setChildSelected(true);
        }
        return pos;
    }

    private void setChildSelected(boolean selected) {
        // Deselecting also forgets the child, so checkShowPopView sees null until a new child is
        // picked.
        if (child != null && child.isSelected() != selected) {
            child.setSelected(selected);
            if (!selected) {
                child = null;
            }
        }
    }

    /**
     * Re-arms itself every 600 ms while longPressCheck holds, so a finger held still still
     * triggers the preview without move events.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!longPressCheck) return;
            doShow();

            if (longPressCheck) {
                PreviewGridView.this.postDelayed(this, 600);
            }
        }
    };

    private void reset() {
        longPressCheck = false;
        setChildSelected(false);
        lastDownTime = -1;
        lastPoint = null;
        longClick = false;
        if (expressionPreViewPopView != null) {
            expressionPreViewPopView.dismiss();
        }

        // The view may have no parent, for example when reset runs during a detach.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Drops any pending run of the long-press runnable.
        this.removeCallbacks(runnable);
    }

    private void doShow() {
        int pos = getPos();
        if (pos >= 0) {
            checkShowPopView(pos);
        } else {
            if (expressionPreViewPopView != null) {
                expressionPreViewPopView.dismiss();
            }
        }
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // During a long press the grid reports it can scroll horizontally in both directions.
        // Parents that ask this before taking a gesture then leave it to the grid.
        return longClick || super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        String msg = "action =" + event.getAction();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset runs first because it clears longPressCheck, which must be set again
                // before the runnable is posted.
                reset();
                longPressCheck = true;
                postDelayed(runnable, 600);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                reset();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastPoint == null) {
                    lastPoint = new Point((int) event.getX(), (int) event.getY());
                } else {
                    lastPoint.set((int) event.getX(), (int) event.getY());
                }
                doShow();
                break;
        }
        // Every event still reaches GridView, so ordinary clicks and scrolling keep working.
        return super.onTouchEvent(event);
    }
}
