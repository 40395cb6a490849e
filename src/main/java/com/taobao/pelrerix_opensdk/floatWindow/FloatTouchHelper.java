/*
 * Turns the touch events of a floating overlay into drags of its window. A touch-down records the
 * start point and recomputes the allowed x/y range from screen size, margins and maximum sizes.
 * Moves past a small threshold shift the window's layout params within that range and push them to
 * the WindowManager. The shared dragging flag in FloatProperties tells the container to keep
 * events from its children. A touch-down on one of the content's listed views blocks dragging
 * until the next touch-up.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.taobao.tblive_opensdk.floatWindow.util.ScreenUtils;

import java.util.List;

public class FloatTouchHelper {
    private int[] location = new int[2];
    private int screenWidth, screenHeight;

    private int minX, maxX;
    private int minY, maxY;
    /**
     * Cleared when a touch-down lands on one of the content's listed views, and set again on
     * touch-up. When the content lists no views, the previous value is kept.
     */
    private boolean touchAllowed = true;

    private final FloatProperties properties;
    private final Context context;

    public FloatTouchHelper(Context mContext, FloatProperties properties) {
        this.context = mContext;
        this.properties = properties;
    }

    private float lastRawX, lastRawY;

    /**
     * layoutParams must be the ones the container was added with, since moves edit their x and y
     * in place. The content hears onTouchDown for every event, whatever its action.
     */
    public void onTouch(View container, MotionEvent event, WindowManager windowManager, WindowManager.LayoutParams layoutParams) {
        FloatContent content = properties.content;
        if (content != null) {
            content.onTouchDown(container, event);
        }
        if (properties.touchEnabled) {
            checkExcludedViews(event, content);
            if (touchAllowed) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        properties.dragging = false;
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY();
                        updateBounds(container);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        // A move whose raw point leaves the area spanned by the allowed positions
                        // plus the view size is ignored.
                        if (rawX < minX || rawX > (maxX + container.getWidth())) {
                            return;
                        }
                        if (rawY < minY || rawY > (maxY + container.getHeight())) {
                            return;
                        }

                        float diffX = rawX - lastRawX;
                        float diffY = rawY - lastRawY;
                        dragging:
                        {
                            // The squared distance from the last anchor is compared against 80,
                            // about 9 px. A move of (8, 5) gives 89 and starts a drag; a move of
                            // (6, 6) gives 72 and does not. The anchor advances only while
                            // dragging, so small moves add up from the touch-down point.
                            if (properties.dragging || diffX * diffX + diffY * diffY >= 80f) {
                                properties.dragging = true;
                                int x = layoutParams.x + (int) diffX;
                                int y = layoutParams.y + (int) diffY;
                                // Clamps into [minX, maxX] and [minY, maxY]. With a 1080 px screen
                                // and a 300 px wide view, x = 900 becomes 780.
                                x = x < minX ? minX : ((x > maxX) ? maxX : x);
                                y = y < minY ? minY : ((y > maxY) ? maxY : y);

                                layoutParams.x = x;
                                layoutParams.y = y;

                                windowManager.updateViewLayout(container, layoutParams);
                                lastRawX = event.getRawX();
                                lastRawY = event.getRawY();

                                if (content == null) {
                                    break dragging;
                                }
                                // While dragging, each move also reports onTouchUp to the content.
                                content.onTouchUp(container, event);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A tap that never crossed the threshold reaches neither callback here.
                        if (!properties.dragging) {
                            break;
                        }
                        if (content != null) {
                            content.onTouchUp(container, event);
                            content.onViewAdded(container);
                        }
                        break;
                }

            } else {
                properties.dragging = false;
            }
        } else {
            properties.dragging = false;
        }
    }

    private void checkExcludedViews(MotionEvent event, FloatContent content) {
        if (content == null) {
            return;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                touchAllowed = true;
                break;
            case MotionEvent.ACTION_DOWN:
                List<View> disallowTouchViews = content.getTouchableViews();
                if (disallowTouchViews == null || disallowTouchViews.isEmpty()) {
                    return;
                }
                float x = event.getRawX();
                float y = event.getRawY();
                for (View excluded : disallowTouchViews) {
                    boolean allow = !ScreenUtils.isPointInView(excluded, x, y);
                    if (!allow) {
                        touchAllowed = false;
                        return;
                    }
                }
                touchAllowed = true;
                break;
        }
    }

    /**
     * maxWidth and maxHeight default to 100000, so normally the screen size wins: a screen width
     * of 1080 minus a view width of 300 gives maxX 780. Negative margins are raised to 0.
     */
    private void updateBounds(View floatView) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getRealScreenHeight(context);

        floatView.getLocationOnScreen(location);
        minX = Math.max(0, properties.marginLeft);
        maxX = Math.min(properties.maxWidth, screenWidth) - floatView.getWidth();
        minY = Math.max(0, properties.marginTop);
        maxY = Math.min(properties.maxHeight, screenHeight) - floatView.getHeight();
    }
}
