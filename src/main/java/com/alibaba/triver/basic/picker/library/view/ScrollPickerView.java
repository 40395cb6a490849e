/*
 * Measuring sizes the wheel to the first row's height times the adapter's visible count, unless
 * the parent fixes the height. Layout records the row height and makes the first selection. Each
 * time scrolling goes idle, the row nearest the selection line is snapped onto it, and the adapter
 * is told once the row sits there exactly. itemHeight and selectedView carry state between these
 * steps.
 */
package com.alibaba.triver.basic.picker.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.triver.basic.picker.library.adapter.ScrollPickerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of rows (a vertical RecyclerView with a ScrollPickerAdapter): it shows the adapter's
 * visible number of rows, stops with a row on the selection line, and then tells the adapter which
 * row is selected. The selection line is drawn between two divider lines, except in the option
 * (tb) picker, which marks the selected row itself.
 */
public class ScrollPickerView extends RecyclerView {
    private final Paint dividerPaint = new Paint();
    private boolean tbPicker;
    /**
     * Height of one row, taken from the first child, and every row is treated as this tall. It
     * stays 0 until a child is laid out, which keeps onDraw from drawing.
     */
    private int itemHeight;
    /**
     * Set by updateSelected. While it is null, every layout pass tries to select, so the first
     * selection happens as soon as rows appear.
     */
    private View selectedView;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dividerPaint.setStrokeWidth(2);
    }

    public void setTbPicker(boolean tbPicker) {
        this.tbPicker = tbPicker;
    }

    private ScrollPickerAdapter<?> picker() {
        return getAdapter() instanceof ScrollPickerAdapter ? (ScrollPickerAdapter<?>) getAdapter() : null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        ScrollPickerAdapter<?> adapter = picker();
        // Only when the height is not exact. For example, 5 visible rows of 40 px make the view
        // 200 px tall. With an exact height, the space is whatever the parent gives.
        if (adapter != null && getChildCount() > 0 && MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            itemHeight = getChildAt(0).getMeasuredHeight();
            setMeasuredDimension(getMeasuredWidth(), itemHeight * adapter.getVisibleItemCount());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() > 0) {
            itemHeight = getChildAt(0).getHeight();
        }
        if (selectedView == null) {
            updateSelected();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only the idle state leads to snapping. Dragging and settling are left alone.
        if (state != SCROLL_STATE_IDLE) {
            return;
        }
        View nearest = rowOnSelectionLine();
        if (nearest == null) {
            return;
        }
        // Example: a line at 2 rows of 40 px gives 80, and the nearest row top is 95, so dy is 15
        // and the list scrolls 15 px. The smooth scroll ends in another idle event, where dy is 0
        // and the row is selected.
        int dy = nearest.getTop() - selectionLineTop();
        if (dy != 0) {
            smoothScrollBy(0, dy);
        } else {
            updateSelected();
        }
    }

    private int selectionLineTop() {
        ScrollPickerAdapter<?> adapter = picker();
        // Top of the selection line in pixels from the view's top: offset rows times the row
        // height, or 0 without a picker adapter.
        return adapter == null ? 0 : adapter.getSelectedItemOffset() * itemHeight;
    }

    /** The shown row whose top is nearest the selection line. */
    private View rowOnSelectionLine() {
        View nearest = null;
        int line = selectionLineTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only a strictly smaller distance replaces the current pick, so on a tie the earlier
            // child wins.
            if (nearest == null || Math.abs(child.getTop() - line) < Math.abs(nearest.getTop() - line)) {
                nearest = child;
            }
        }
        return nearest;
    }

    private void updateSelected() {
        ScrollPickerAdapter<?> adapter = picker();
        View row = rowOnSelectionLine();
        if (adapter == null || row == null) {
            return;
        }
        // Only the attached children are collected, so the adapter updates the highlight on just
        // those rows.
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            shown.add(getChildAt(i));
        }
        selectedView = row;
        adapter.selectView(row, shown);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        ScrollPickerAdapter<?> adapter = picker();
        // The tb picker draws no lines, and nothing is drawn before a row height is known.
        if (tbPicker || adapter == null || itemHeight == 0) {
            return;
        }
        dividerPaint.setColor(adapter.getDividerColor());
        int top = selectionLineTop();
        // The two lines bound the selection row: one at its top, the other one row height below.
        c.drawLine(0, top, getWidth(), top, dividerPaint);
        c.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, dividerPaint);
    }
}
