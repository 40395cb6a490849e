/*
 * Fits a content area of a fixed aspect ratio into a DelegateLayout, then turns the result into
 * view padding and inset callbacks. The constructor installs the binding as the view's layout
 * manager. setContentArea and setGravity recompute from the view's current size. measure2
 * recomputes from the incoming measure sizes and then measures. Each recomputation scales the
 * content and slice sizes by one factor, reports the scaled content's insets to listeners, and
 * pads the view around the scaled slice.
 */
package com.taobao.taopai.business.view;

import android.view.Gravity;
import android.view.View;

import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.android.widget.FillLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ContentAreaLayoutBinding extends FillLayoutManager {

    /**
     * Left and right are always equal, and top is always the top padding.
     */
    public interface OnInsetChangeListener {
        void onInsetChange(View view, int left, int top, int right, int bottom);
    }

    private final View view;

    /**
     * -1 means unset; onViewSizeChange does nothing until both content dimensions are positive.
     */
    private int contentWidth = -1;
    private int contentHeight = -1;
    /**
     * The slice is in the same units as the content and is scaled by the same factor.
     */
    private int sliceWidth = 1;
    private int sliceHeight = 1;
    private int gravity = Gravity.NO_GRAVITY;
    private int tPadding;
    /**
     * Created lazily on the first registration; null means no listener is registered.
     */
    private List<OnInsetChangeListener> listeners;

    public ContentAreaLayoutBinding(DelegateLayout view) {
        this.view = view;
        // After this call, the view's measure passes run through measure2.
        view.setLayoutManager(this);
    }

    public void addOnInsetChangeListener(OnInsetChangeListener listener) {
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        // A duplicate registration is ignored, so each listener is called once per recomputation.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The Content Area should resolve to this aspect ratio
     */
    public void setContentArea(int contentWidth, int contentHeight, int sliceWidth, int sliceHeight, int tPadding) {
        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;
        this.sliceWidth = sliceWidth;
        this.sliceHeight = sliceHeight;
        this.tPadding = tPadding;
        // Uses the view's current width and height, which are 0 before the first layout; the next
        // measure pass recomputes with real sizes.
        onViewSizeChange();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        onViewSizeChange();
    }

    @Override
    protected void measure2(DelegateLayout layout, int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used; the spec modes are ignored.
        final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        final int measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        // Padding is updated before super.measure2 so this measure pass already uses the new
        // padding.
        onViewSizeChange(measuredWidth, measuredHeight);

        super.measure2(layout, widthMeasureSpec, heightMeasureSpec);
    }

    private void onViewSizeChange() {
        onViewSizeChange(view.getWidth(), view.getHeight());
    }

    private void onViewSizeChange(final int containerWidth, final int containerHeight) {
        if (contentHeight <= 0 || contentWidth <= 0) {
            // contentHeight contentWidth should be set before calling layout.
            // we just skip it if they are not set yet.
            return;
        }

        // decide whether the content is scaled to the container width or to the container height
        final boolean fitWidth;
        if (Gravity.FILL_HORIZONTAL == gravity) {
            fitWidth = true;
        } else if (Gravity.FILL_VERTICAL == gravity) {
            fitWidth = false;
        } else if (Gravity.FILL == gravity) {
            // FILL covers the container. It fits the width when the content is relatively taller,
            // so the other axis overflows: content 1x1 in 100x200 gives 100 > 200 false, so it
            // fits the height and the width becomes 200.
            fitWidth = contentHeight * containerWidth > contentWidth * containerHeight;
        } else {
            // Any other gravity fits inside the container: content 1x1 in 100x200 gives 100 < 200
            // true, so it fits the width and the height becomes 100.
            fitWidth = contentHeight * containerWidth < contentWidth * containerHeight;
        }

        final int width;
        final int height;
        final int sliceWidthScaled;
        final int sliceHeightScaled;

        if (fitWidth) {
            height = (contentHeight * containerWidth) / contentWidth;
            sliceWidthScaled = (sliceWidth * containerWidth) / contentWidth;
            sliceHeightScaled = (sliceHeight * containerWidth) / contentWidth;
            width = containerWidth;
        } else {
            // Integer division truncates. Content 720x1280 with a 720x720 slice in 1080x1920 gives
            // equal cross products, so it fits the height: width = 720*1920/1280 = 1080, and each
            // slice side = 1080.
            width = (contentWidth * containerHeight) / contentHeight;
            sliceWidthScaled = (sliceWidth * containerHeight) / contentHeight;
            sliceHeightScaled = (sliceHeight * containerHeight) / contentHeight;
            height = containerHeight;
        }

        // 底部安全范围是除去剪切框高度的安全范围，所以需要扣除剪切框高度及底部预留高度
        int bottomPadding = containerHeight - sliceHeightScaled - tPadding;
        // This is negative when the scaled content is taller than the space below the top padding.
        // In the example with tPadding 100, it is 1920-1920-100 = -100, while bottomPadding is
        // 1920-1080-100 = 740.
        int bottomInset = containerHeight - height - tPadding;
        // This centres the scaled slice horizontally. Unlike the inset below, it is not clamped at
        // zero.
        int padding = (containerWidth - sliceWidthScaled) / 2;
        // Clamped so that horizontal overflow in FILL mode reports a zero inset instead of a
        // negative one.
        int leftRightInset = Math.max((containerWidth - width) / 2, 0);
        // Listeners are notified on every recomputation, even when the padding stays the same.
        if (listeners != null) {
            for (OnInsetChangeListener listener : listeners) {
                listener.onInsetChange(view, leftRightInset, tPadding, leftRightInset, bottomInset);
            }
        }
        // Padding is written only when some side differs, so repeated recomputations with the same
        // result leave the view untouched.
        if (view.getPaddingLeft() != padding || view.getPaddingRight() != padding ||
                view.getPaddingTop() != tPadding || view.getPaddingBottom() != bottomPadding) {
            view.setPadding(padding, tPadding, padding, bottomPadding);
        }
    }
}
