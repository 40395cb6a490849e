/*
 * Popup window that wraps caller content in a BubbleRelativeLayout and shows it beside an anchor
 * view, with a leg pointing back at the anchor. setBubbleView must run before any show or measure
 * call, because both read the wrapped content view. Each show overload maps the requested side to
 * the opposite leg side and passes the leg offset to the layout. It then places the window either
 * relative to the anchor's screen position or at given coordinates. Calling show while already
 * showing dismisses instead, so show acts as a toggle.
 */
package com.taobao.message.uibiz.chat.drawermenu.actionmenu.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Description : Bubble PopupWindow
 */
public class BubblePopupWindow extends PopupWindow {

    private Context context;
    private BubbleRelativeLayout bubbleView;

    /**
     * Wrap-content size, focusable, not outside-touchable, clipping off so the window may extend
     * past the screen edges, and a transparent background so only the drawn bubble is visible.
     */
    public BubblePopupWindow(Context context) {
        super();
        this.context = context;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Each call builds a new bubble layout around the view and makes it the content view,
     * replacing any earlier bubble.
     */
    public void setBubbleView(View view){
        bubbleView = new BubbleRelativeLayout(context);
        bubbleView.addView(view);
        setContentView(bubbleView);
    }
    /**
     * 设置弹窗的宽高属性 要在show方法前调用
     * @param width
     * @param height
     */
    public void setParam(int width,int height) {
        // These sizes apply to the window only; getMeasuredWidth and getMeasureHeight still
        // measure the content, so the default leg offset and the TOP and LEFT placement ignore
        // them.
        setWidth(width);
        setHeight(height);
    }

    /**
     * 在目标视图的正上方显示弹窗
     */
    public void show(View view) {
        // Default leg offset is half the content's measured width, which centres the leg along the
        // bubble's bottom edge.
        show(view, Gravity.TOP, getMeasuredWidth() / 2);
    }


    /**
     * 在目标视图的边沿，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity  {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     */
    public void show(View view, int gravity) {
        show(view, gravity, getMeasuredWidth() / 2);
    }


    /**
     * 在目标视图的边沿，指定位置，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity  {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     * @param legOffset 距离边沿的距离
     */
    public void show(View view, int gravity, float legOffset) {
        show(view, gravity, legOffset, true);
    }

    /**
     * 在目标视图的边沿，指定位置，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity   {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     * @param legOffset 距离边沿的距离
     * @param isHole    是否显示箭头
     */
    public void show(View view, int gravity, float legOffset, boolean isHole) {

        // Gravity names where the popup sits relative to the anchor, so the leg goes on the
        // opposite side; a gravity other than the four sides, or isHole false, leaves NONE and no
        // leg is drawn.
        BubbleRelativeLayout.BubbleLegOrientation bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.NONE;
        if (!isShowing()) {
            if (isHole) {
                switch (gravity) {
                    case Gravity.TOP:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.BOTTOM;
                        break;
                    case Gravity.BOTTOM:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.TOP;
                        break;
                    case Gravity.LEFT:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.RIGHT;
                        break;
                    case Gravity.RIGHT:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
                        break;
                }
            }

            bubbleView.setBubbleParams(bubbleOrientation, legOffset);

            // Anchor's top-left corner in screen coordinates.
            int xy[] = new int[2];
            view.getLocationOnScreen(xy);

            if (gravity == Gravity.LEFT) {
                // LEFT example: an anchor at (300, 500) with height 40 and content width 200 gives
                // the window origin (100, 480), so its right edge meets the anchor and its top
                // sits half an anchor height above the anchor's top.
                showAtLocation(view, Gravity.NO_GRAVITY, xy[0] - getMeasuredWidth(), xy[1] - view.getHeight() / 2);
            } else if (gravity == Gravity.TOP){
                // TOP aligns the window's left edge with the anchor and puts its bottom at the
                // anchor's top by subtracting the measured content height.
                showAtLocation(view, Gravity.NO_GRAVITY, xy[0], xy[1] - getMeasureHeight());
            }else if(gravity == Gravity.BOTTOM) {
                // BOTTOM uses the platform's drop-down placement under the anchor instead of the
                // computed coordinates.
                showAsDropDown(view);
            }else if (gravity == Gravity.RIGHT) {
                showAtLocation(view, Gravity.NO_GRAVITY, xy[0] + view.getWidth(), xy[1] - view.getHeight() / 2);
            }

        } else {
            // A second show while visible closes the window instead of moving it.
            dismiss();
        }
    }


    /**
     * 显示在目标视图的指定位置，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     * @param x
     * @param y
     */
    public void show(View view, int gravity, int x, int y) {
        // Same default leg offset as show(View): half the content width.
        show(view, gravity, x, y, getMeasuredWidth() / 2);
    }

    /**
     * 显示在目标视图的指定位置，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity   {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     * @param x
     * @param y
     * @param legOffset 指向弹窗的箭头距离起始边的oofset
     */
    public void show(View view, int gravity, int x, int y, float legOffset) {
        show(view, gravity, x, y, legOffset, true);
    }

    /**
     * 显示在目标视图的指定位置，依照Gravity方式显示弹窗
     *
     * @param view
     * @param gravity   {@link Gravity#LEFT, Gravity#TOP,Gravity#RIGHT, Gravity#BOTTOM}
     * @param x
     * @param y
     * @param legOffset 指向弹窗的箭头距离起始边的oofset
     */
    public void show(View view, int gravity, int x, int y, float legOffset, boolean isHole) {
        BubbleRelativeLayout.BubbleLegOrientation bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.NONE;
        if (!isShowing()) {
            if (isHole) {
                switch (gravity) {
                    case Gravity.TOP:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.BOTTOM;
                        break;
                    case Gravity.BOTTOM:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.TOP;
                        break;
                    case Gravity.LEFT:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.RIGHT;
                        break;
                    case Gravity.RIGHT:
                        bubbleOrientation = BubbleRelativeLayout.BubbleLegOrientation.LEFT;
                        break;
                }
            }
            bubbleView.setBubbleParams(bubbleOrientation, legOffset);
            // Here x and y are absolute window coordinates, used as given for LEFT, TOP and RIGHT;
            // BOTTOM still drops down under the anchor and ignores them, and any other gravity
            // shows nothing although the leg parameters were already set.
            switch (gravity) {
                case Gravity.LEFT:
                    showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                    break;
                case Gravity.TOP:
                    showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(view);
                    break;

                case Gravity.RIGHT:
                    showAtLocation(view, Gravity.NO_GRAVITY, x, y);
                    break;
                default:
                    break;
            }
        } else {
            dismiss();
        }
    }


    /**
     * 测量内容视图的高度
     *
     * @return 测量的高度
     */
    public int getMeasureHeight() {
        // Measures the content with an unspecified spec on each call, so the result is its
        // preferred height whatever height the window was given.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    /**
     * 测量内容视图的宽度
     *
     * @return 测量的宽度
     */
    public int getMeasuredWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }
}
