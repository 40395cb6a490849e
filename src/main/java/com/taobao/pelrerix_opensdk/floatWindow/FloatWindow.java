/*
 * Owns one overlay window. addToWindow builds its layout params and container, attaches the
 * content view, adds the container to the WindowManager hidden, and routes container touches to a
 * FloatTouchHelper. After the container's first layout, the window is placed from the absolute or
 * relative position in FloatProperties. updatePosition and setShown do nothing before addToWindow
 * has run.
 */
package com.taobao.pelrerix_opensdk.floatWindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.taobao.tblive_opensdk.floatWindow.util.ScreenUtils;

@SuppressLint("WrongConstant")
public class FloatWindow {
    private final FloatProperties properties;
    private final Context context;
    private LiveFloatContainer container;
    private FloatTouchHelper touchHelper;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public FloatWindow(Context context, FloatProperties properties) {
        this.context = context;
        this.properties = properties;
    }

    public FloatProperties getProperties() {
        return properties;
    }

    /**
     * A negative coordinate keeps the current value, so updatePosition(-1, 200) only moves the
     * window vertically.
     */
    public void updatePosition(int x, int y) {
        if (container != null) {
            if (x >= 0) {
                layoutParams.x = x;
            }
            if (y >= 0) {
                layoutParams.y = y;
            }
            windowManager.updateViewLayout(container, layoutParams);
        }
    }

    public void addToWindow() {
        touchHelper = new FloatTouchHelper(context, properties);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Point origin = properties.originPosition;
        layoutParams = new WindowManager.LayoutParams() {
            {
                // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O onward and
                // TYPE_SYSTEM_ALERT before it; both need the overlay permission.
                type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                format = PixelFormat.RGBA_8888;
                // Top-left gravity makes x and y plain offsets from the screen's top-left corner,
                // which the touch helper's bounds assume.
                gravity = Gravity.START | Gravity.TOP;
                // Not focusable and not touch-modal, so keys and touches outside the window keep
                // reaching the app beneath.
                flags = FLAG_LAYOUT_IN_SCREEN |
                        FLAG_NOT_FOCUSABLE |
                        FLAG_NOT_TOUCH_MODAL |
                        FLAG_LAYOUT_NO_LIMITS |
                        FLAG_FULLSCREEN |
                        FLAG_LAYOUT_INSET_DECOR |
                        FLAG_TRANSLUCENT_STATUS;

                width = properties.width;
                height = properties.height;
                x = origin.x;
                y = origin.y;
            }
        };
        container = new LiveFloatContainer(context);
        container.setFloatProperties(properties);
        container.setTag(properties.tag);

        FloatContent content = properties.content;
        // Without content, the container is never attached to the window, so it is never laid out
        // and onLayoutComplete never fires.
        if (content != null) {
            container.addView(content.getView());
            windowManager.addView(container, layoutParams);
        }
        // Starts hidden; setShown(true) makes it visible.
        container.setVisibility(View.INVISIBLE);
        container.setOnTouchListener(this::dispatchTouch);
        container.setOnFloatLayoutCompleteListener(this::onLayoutComplete);
    }

    private void dispatchTouch(MotionEvent ev) {
        touchHelper.onTouch(container, ev, windowManager, layoutParams);
    }

    /**
     * Runs once, after the container's first layout, when the view's width is known for centering.
     */
    private void onLayoutComplete() {
        FloatContent content = properties.content;
        if (content != null) {
            content.onViewRemoved(container.getChildAt(0));
        }
        placeView(container);
    }

    private void placeView(View contentView) {
        // An absolute origin wins when either coordinate is positive. Otherwise relative fractions
        // of the screen are used, centered horizontally: 1080 * 0.5 - 300 / 2 = 390. The relative
        // y places the top edge, not the center. With both positions at zero, the params stay as
        // set in addToWindow.
        if (properties.originPosition.x > 0 || properties.originPosition.y > 0) {
            layoutParams.x = properties.originPosition.x;
            layoutParams.y = properties.originPosition.y;
        } else if (properties.relativePosition.x > 0 || properties.relativePosition.y > 0) {
            layoutParams.x = (int) (ScreenUtils.getScreenWidth(context) * properties.relativePosition.x) - contentView.getWidth() / 2;
            layoutParams.y = (int) (ScreenUtils.getRealScreenHeight(context) * properties.relativePosition.y);
        }
        windowManager.updateViewLayout(contentView, layoutParams);
    }

    public void setShown(boolean show) {
        if (container == null || container.getChildCount() == 0) {
            return;
        }
        container.setVisibility(show ? View.VISIBLE : View.GONE);
        View contentView = container.getChildAt(0);
        properties.visible = show;

        FloatContent content = properties.content;
        if (content != null) {
            if (show) {
                content.onViewShown(contentView);
            } else {
                content.onViewHidden(contentView);
            }
        }
    }

    public void dismiss() {
        try {
            // Any exception, such as removing a container that was never added, is caught and
            // printed, and onClearAll is then skipped.
            windowManager.removeViewImmediate(container);
            FloatContent content = properties.content;
            if (content != null) {
                content.onClearAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
