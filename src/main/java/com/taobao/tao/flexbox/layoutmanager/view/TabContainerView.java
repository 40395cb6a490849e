/*
 * Scrolling container that gives its one direct child slot to an internal vertical LinearLayout
 * and sends every later addView into that wrapper. It also supports a hover position: once armed
 * and given a positive scrollY, drag moves are consumed and the scroll is pinned to that position
 * until the finger lifts. The wrapper is created in each constructor, so it is always the only
 * direct child.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Scrolling container that wraps every added child in a single vertical
 * {@link LinearLayout}, so that several children can be placed in it.
 */
public class TabContainerView extends JudgeNestedScrollView {
    // 由于ScrollView只能有一个singleChild，所以需要特殊处理“多childView”
    private LinearLayout mSingChild;
    // 记录悬停时的scrollY
    private int mHoverTopScrollY = -1;

    // 置为true时，滑动中会拦截事件并强制拉回到悬停位置
    private boolean mNeedToScrollToHoverPosition = false;
    // 悬停要拉回时，是否已调用移动，若移动过一次，表示不用在强制拉回
    private boolean mHasScrolledToHoverPosition = false;


    /**
     * Absolute finger travel on each axis, summed since the last ACTION_DOWN, plus the last touch
     * coordinates used to compute each step.
     */
    private float xDistance, yDistance, xLast, yLast;

    public TabContainerView(Context context) {
        super(context);
        initAttr();
        addSingleChild();
    }

    public TabContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr();
        addSingleChild();
    }

    public TabContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttr();
        addSingleChild();
    }

    private void initAttr() {
        // Fill-viewport lets a short wrapper stretch to at least the viewport's height.
        setFillViewport(true);
    }


    private void addSingleChild() {
        mSingChild = new LinearLayout(getContext());
        mSingChild.setOrientation(LinearLayout.VERTICAL);
        mSingChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // This call reaches the overridden addView while the child count is still 0, so the
        // wrapper becomes the direct child. Every later add goes into the wrapper.
        this.addView(mSingChild);
    }

    public View getSingleChild() {
        return mSingChild;
    }

    @Override
    public void addView(View child) {
        // While the container is empty, this overload installs mSingChild regardless of the
        // argument. The other overloads install the given view instead.
        if (getChildCount() == 0) {
            super.addView(mSingChild);
            return;
        }
        mSingChild.addView(child);
        // The container itself is asked to lay out again because the wrapper's content height may
        // have changed.
        requestLayout();
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() == 0) {
            super.addView(child, index);
            return;
        }
        mSingChild.addView(child, index);
        requestLayout();
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) {
            super.addView(child, params);
            return;
        }
        mSingChild.addView(child, params);
        requestLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() == 0) {
            super.addView(child, index, params);
            return;
        }
        mSingChild.addView(child, index, params);
        requestLayout();
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() == 0) {
            super.addView(child, width, height);
            return;
        }
        mSingChild.addView(child, width, height);
        requestLayout();
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // Both the default -1 and a value of 0 disable the pull-back. Example: hover at
                // 300, dragging at scrollY 250, so the scroll jumps to 300. Every move while armed
                // returns true, so the parent never scrolls.
                if (mNeedToScrollToHoverPosition && mHoverTopScrollY > 0) {
                    if (getScrollY() != mHoverTopScrollY) {
                        scrollTo(getScrollX(), mHoverTopScrollY);
                        mHasScrolledToHoverPosition = true;
                    }
                    return true;
                }

                // 未拦截时继续执行下方的校正状态重置
            case MotionEvent.ACTION_UP:
                // The armed state is cleared only once a pull-back has actually happened. If the
                // view was already at the hover position, it stays armed for the next gesture.
                if (mNeedToScrollToHoverPosition && mHasScrolledToHoverPosition) {
                    mNeedToScrollToHoverPosition = false;
                    mHasScrolledToHoverPosition = false;
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public int getHoverTopScrollY() {
        return mHoverTopScrollY;
    }

    /**
     * Values of 0 or below leave the pull-back inactive even when it is armed.
     */
    public void setHoverTopScrollY(int hoverTopScrollY) {
        this.mHoverTopScrollY = hoverTopScrollY;
    }


    public boolean isNeedToScrollToHoverPosition() {
        return mNeedToScrollToHoverPosition;
    }

    /**
     * Arming takes effect on the next ACTION_MOVE. It is cleared automatically on ACTION_UP after
     * a pull-back has happened.
     */
    public void setNeedToScrollToHoverPosition(boolean needToScrollToHoverPosition) {
        this.mNeedToScrollToHoverPosition = needToScrollToHoverPosition;
    }

}
