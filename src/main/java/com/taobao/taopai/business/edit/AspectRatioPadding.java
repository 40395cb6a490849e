/*
 * Keeps a view's content at a fixed width-to-height ratio by padding the view. The object
 * registers itself as the view's layout listener. After each layout it sizes a content box from
 * the view's current size and the ratio, then splits the leftover space between the two sides
 * according to the gravity. It posts the resulting padding back to the view, and the cached
 * padding values stop it from posting again when a layout yields the same box.
 */
package com.taobao.taopai.business.edit;

import android.view.Gravity;
import android.view.View;

/**
 * Pads the view so that its content keeps the given aspect ratio.
 */
@Deprecated
public class AspectRatioPadding implements View.OnLayoutChangeListener {
    private final View view;


    /**
     * Only the horizontal and vertical bits are read. LEFT/RIGHT and TOP/BOTTOM pin the content to
     * one side, and any other value, including none, centres it on that axis.
     */
    private int gravity = Gravity.CENTER;
    private boolean fitInside = false;
    /**
     * Width divided by height, so 1 gives a square box and 16/9f a landscape one.
     */
    private float aspectRatio = 1;

    /**
     * Size read at the start of each onLayoutChange and used only for that computation.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Padding last posted to the view. Each new result is compared against it, so an unchanged
     * layout does not call setPadding again and start another layout.
     */
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private int paddingRight = 0;
    private int paddingBottom = 0;


    public AspectRatioPadding(View view) {
        this.view = view;
        view.addOnLayoutChangeListener(this);
    }

    public View getView() {
        return view;
    }

    /**
     * Takes effect at the next layout; unlike setAspectRatio it does not request one.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        // An equal ratio is ignored so no redundant layout is requested. Otherwise requestLayout
        // makes onLayoutChange run again with the new value.
        if (this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        view.requestLayout();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        viewWidth = view.getWidth();
        viewHeight = view.getHeight();

        int contentWidth;
        int contentHeight;

        // With fitInside the box is the largest one of this ratio that fits: it fills the width
        // when the width is the tighter side, and the height otherwise. Without it the box always
        // fills the width and the height follows; for example, a 1080x1920 view at ratio 1 gives a
        // 1080x1080 box.
        if (fitInside) {
            if (viewWidth < viewHeight * aspectRatio) {
                contentWidth = viewWidth;
                contentHeight = Math.round(contentWidth / aspectRatio);
            } else {
                contentHeight = viewHeight;
                contentWidth = Math.round(contentHeight * aspectRatio);
            }
        } else {
            contentWidth = viewWidth;
            contentHeight = Math.round(contentWidth / aspectRatio);
        }

        // Leftover space per axis; in the 1080x1920 example remainWidth is 0 and remainHeight is
        // 840.
        int remainWidth = (viewWidth - contentWidth);
        int remainHeight = (viewHeight - contentHeight);

        int contentLeft;
        int contentRight;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                contentLeft = 0;
                contentRight = remainWidth;
                break;
            case Gravity.RIGHT:
                contentLeft = remainWidth;
                contentRight = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
            case Gravity.CENTER:
            default:
                // Integer halving drops an odd pixel, e.g. a remainder of 5 gives 2 on each side.
                contentLeft = remainWidth / 2;
                contentRight = remainWidth / 2;
                break;
        }
        int contentTop;
        int contentBottom;
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                contentTop = 0;
                contentBottom = remainHeight;
                break;
            case Gravity.BOTTOM:
                contentTop = remainHeight;
                contentBottom = 0;
                break;
            case Gravity.CENTER_VERTICAL:
            case Gravity.CENTER:
            default:
                // In the 1080x1920 example this gives 420 at the top and 420 at the bottom.
                contentTop = remainHeight / 2;
                contentBottom = remainHeight / 2;
                break;
        }

        if (paddingLeft != contentLeft || paddingTop != contentTop || paddingRight != contentRight || paddingBottom != contentBottom) {
            paddingLeft = contentLeft;
            paddingTop = contentTop;
            paddingRight = contentRight;
            paddingBottom = contentBottom;
            // setPadding is deferred with post so it runs after the current layout pass rather
            // than inside the layout callback. The runnable reads the fields when it runs, so if
            // two posts are pending the later layout's values win.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            });
        }
    }
}
