/*
 * A ViewGroup that hands creation and checking of child layout params, measuring and child
 * placement to a swappable LayoutManager2. With no manager set it uses a shared default that
 * accepts any non-null params, returns one shared WRAP_CONTENT params object, takes the spec sizes
 * as its own size and does not place children. Setting a manager rewrites only the child params
 * the new manager rejects, then requests a new layout pass.
 */
package com.taobao.taopai.android.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps the class and its name through code shrinking, so it can still be created by name, such as
 * from XML.
 */
@Keep
public final class DelegateLayout extends ViewGroup {

    /**
     * The base manager returns this one object every time, so all children given default params
     * share it and a change made through one child's params shows on all of them.
     */
    public final static ViewGroup.LayoutParams NULL_LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
    );

    /**
     * Holds no state, so one instance can serve every DelegateLayout.
     */
    private static final LayoutManager2 NULL_LAYOUT_MANAGER = new LayoutManager2();

    @NonNull
    private LayoutManager2 layoutManager;

    public DelegateLayout(Context context) {
        this(context, null);
    }

    public DelegateLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DelegateLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        layoutManager = NULL_LAYOUT_MANAGER;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DelegateLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        layoutManager = NULL_LAYOUT_MANAGER;
    }

    public void setLayoutManager(@Nullable LayoutManager2 manager) {
        // Passing null restores the default manager.
        layoutManager = (null != manager) ? manager : NULL_LAYOUT_MANAGER;

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Children whose params the new manager already accepts keep them; only the rest are
            // converted through adaptLayoutParams.
            if (!layoutManager.isValidLayoutParams(layoutParams)) {
                view.setLayoutParams(layoutManager.adaptLayoutParams(layoutParams));
            }
        }
        requestLayout();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // ViewGroup calls this when a child is added; on false it converts the params through
        // generateLayoutParams(LayoutParams) below.
        return layoutManager.isValidLayoutParams(layoutParams);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return layoutManager.defaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        Context context = getContext();
        // Used when children are inflated from XML inside this layout.
        return layoutManager.createLayoutParams(context, attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        return layoutManager.adaptLayoutParams(layoutParams);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The manager must call setMeasuredDimension, here through setMeasuredSize, or Android
        // throws IllegalStateException after onMeasure.
        layoutManager.measure2(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The manager gets the layout's own bounds in its parent's coordinates and must position
        // children itself.
        layoutManager.layoutChildren(this, changed, left, top, right, bottom);
    }

    public static class LayoutManager2 {

        protected boolean isValidLayoutParams(ViewGroup.LayoutParams layoutParams) {
            return null != layoutParams;
        }

        protected ViewGroup.LayoutParams defaultLayoutParams() {
            return NULL_LAYOUT_PARAMS;
        }

        protected ViewGroup.LayoutParams createLayoutParams(Context context, AttributeSet attrs) {
            return NULL_LAYOUT_PARAMS;
        }

        protected ViewGroup.LayoutParams adaptLayoutParams(ViewGroup.LayoutParams layoutParams) {
            return NULL_LAYOUT_PARAMS;
        }

        protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
            // The spec mode is ignored, so an UNSPECIFIED spec, which may carry size 0, measures
            // the layout at that size; children are not measured at all.
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            setMeasuredSize(layout, widthSize, heightSize);
        }

        protected static void setMeasuredSize(DelegateLayout layout, int widthSize, int heightSize) {
            // setMeasuredDimension is protected on View; this nested helper gives managers
            // declared elsewhere a way to call it.
            layout.setMeasuredDimension(widthSize, heightSize);
        }

        /**
         * Places no children, so under the default manager they keep whatever position they had.
         */
        protected void layoutChildren(DelegateLayout layout, boolean changed, int left, int top, int right, int bottom) {

        }
    }
}
