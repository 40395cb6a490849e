/*
 * Turns touch events on the float into window moves. update first passes each event to the float
 * view, if there is one. It stops there when dragging is disabled or the touch began inside an
 * ignored child view. Otherwise it records the start point on down, moves the window by the finger
 * delta on move within clamped borders, and reports the drag end on up or cancel. getScreenData
 * refreshes the border values on each down, so move handling depends on a preceding down. Drag
 * state is shared with other code through LiveFloatProperties.isDragging.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.taobao.pelrerix_opensdk.floatWindow.util.FloatUtil;

import java.util.List;

public class TouchHelper {
    private int mScreenWidth;
    private int mScreenHeight;
    private float mLastX;
    private float mLastY;

    private int[] mFloatLocation = new int[2];
    // 边界
    private int mLeftBorder;
    private int mRightBorder;
    private int mTopBorder;
    private int mBottomBorder;

    /**
     * Holds for one gesture: it is cleared when the down lands in an ignored view, and set again
     * on the next up or on a down elsewhere.
     */
    private boolean mEnableDrag = true;

    private final Context mContext;
    private final LiveFloatProperties mFloatProperties;
    public TouchHelper(Context context, LiveFloatProperties properties) {
        mContext = context;
        mFloatProperties = properties;
    }

    /**
     * 更新位置的处理
     *
     * @param view               拖动的view
     * @param ev                 拖动事件
     * @param windowManager      用于更新悬浮窗位置
     * @param layoutParams       悬浮窗的布局参数
     */
    public void update(View view, MotionEvent ev, WindowManager windowManager,
                       WindowManager.LayoutParams layoutParams) {
        ILiveFloatView floatView = mFloatProperties.floatView;
        if (floatView != null) {
            floatView.onTouchEvent(view, ev);
        }

        if (!mFloatProperties.enableDrag) {
            mFloatProperties.isDragging = false;
            return;
        }

        // This must run before the action switch, so that a down on an ignored view skips the
        // whole gesture, including this down's start point and border capture.
        checkIgnoreViews(ev, floatView);
        if (!mEnableDrag) {
            mFloatProperties.isDragging = false;
            return;
        }

        // Masking removes the pointer-index bits, so secondary-pointer actions become
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP, and no case handles those.
        int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                mFloatProperties.isDragging = false;
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                getScreenData(view);
                break;

            case MotionEvent.ACTION_MOVE:
                float curX = ev.getRawX();
                float curY = ev.getRawY();
                // Finger positions outside the border box, widened by the view size, are dropped
                // without updating mLastX and mLastY; for example, with a 1080-wide screen, any
                // raw x above 1080 is ignored.
                if (curX < mLeftBorder || curX > (mRightBorder + view.getWidth())
                        || curY < mTopBorder || curY > (mBottomBorder + view.getHeight())) {
                    return;
                }
                float dX = curX - mLastX;
                float dY = curY - mLastY;
                // 拖动距离过小不算拖拽
                if (!mFloatProperties.isDragging && (dX * dX + dY * dY) < 80.0F) {
                    return;
                }

                mFloatProperties.isDragging = true;
                // The window origin moves by the finger delta, truncated to int. mLastX is then
                // reset to the full raw value, so fractional pixels are lost on each step.
                int moveX = layoutParams.x + (int) dX;
                int moveY = layoutParams.y + (int) dY;

                // The origin is clamped, so with mRightBorder at 780 a target x of 900 becomes
                // 780.
                if (moveX < mLeftBorder) {
                    moveX = mLeftBorder;
                } else if (moveX > mRightBorder) {
                    moveX = mRightBorder;
                }

                if (moveY < mTopBorder) {
                    moveY = mTopBorder;
                } else if (moveY > mBottomBorder) {
                    moveY = mBottomBorder;
                }

                layoutParams.x = moveX;
                layoutParams.y = moveY;

                windowManager.updateViewLayout(view, layoutParams);
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                if (floatView != null) {
                    floatView.onDrag(view, ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that never passed the threshold returns without calling onDrag or
                // onDragEnd. isDragging is left true after a drag and is cleared on the next down.
                if (mFloatProperties.isDragging) {
                    if (floatView != null) {
                        floatView.onDrag(view, ev);
                        floatView.onDragEnd(view);
                    }
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * 检测touch区域是否需要忽略处理
     */
    private void checkIgnoreViews(MotionEvent ev, ILiveFloatView floatView) {
        if (floatView == null) {
            return;
        }

        int actionCode = ev.getAction();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // The down decides for the whole gesture: the first ignored view that contains the
                // raw point disables dragging.
                List<View> floatIgnoreTouchViews = floatView.getFloatIgnoreTouchViews();
                if (floatIgnoreTouchViews == null || floatIgnoreTouchViews.isEmpty()) {
                    return;
                }
                float x = ev.getRawX();
                float y = ev.getRawY();
                for (View view : floatIgnoreTouchViews) {
                    if (FloatUtil.isTouchPointInView(view, x, y)) {
                        mEnableDrag = false;
                        return;
                    }
                }
                mEnableDrag = true;
                break;
            // Cancel does not reset the flag; the next down works it out again before update
            // checks it.
            case MotionEvent.ACTION_UP:
                mEnableDrag = true;
                break;
        }
    }

    /**
     * 记录屏幕参数
     *
     * @param dragView 拖动的view
     */
    private void getScreenData(View dragView) {
        // The screen size is read again on every down, so the borders follow rotation.
        mScreenWidth = FloatUtil.getScreenWidth(mContext);
        mScreenHeight = FloatUtil.getScreenHeight(mContext);

        dragView.getLocationOnScreen(mFloatLocation);

        mLeftBorder = Math.max(0, mFloatProperties.leftBorder);
        // The right and bottom limits apply to the window origin: the smaller of the configured
        // border and the screen size, minus the view size; for example, min(100000, 1080) - 300 =
        // 780.
        mRightBorder = Math.min(mFloatProperties.rightBorder, mScreenWidth) - dragView.getWidth();
        mTopBorder = Math.max(0, mFloatProperties.topBorder);
        mBottomBorder = Math.min(mFloatProperties.bottomBorder, mScreenHeight) - dragView.getHeight();
    }
}
