/*
 * Built only through Builder, which writes the settings straight into the adapter and pads the row
 * list in build(). After that, the adapter inflates the binder's layout for each row and binds the
 * list entry, which is null for padding rows. ScrollPickerView reads the offset, the visible count
 * and the divider color for measuring and drawing. It calls selectView once it settles on a row.
 */
package com.alibaba.triver.basic.picker.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.triver.basic.picker.library.ItemBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ScrollPickerView. The data is padded with blank rows (bound with null): selectedItemOffset
 * above it and the rest of the visible rows below it, so that the first and the last item can both
 * reach the selection line, which is the row selectedItemOffset from the top.
 */
public class ScrollPickerAdapter<T> extends RecyclerView.Adapter<ScrollPickerAdapter.ViewHolder> {

    /**
     * Receives the row view that settled on the selection line, not its data or its position.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View itemView);
    }

    /** Told of the picker's scrolling; no call is made on it yet. */
    public interface ScrollListener {
    }

    private final Context context;
    /**
     * The padded data, where null entries are the blank rows. It is filled once in Builder.build
     * and not changed anywhere else in this class.
     */
    private final List<T> rows = new ArrayList<>();
    /**
     * Index of the selection line, counted in rows from the top. It is also the number of leading
     * blank rows.
     */
    private int selectedItemOffset;
    private int visibleItemCount;
    /**
     * Transparent unless the builder sets a color, so by default the view's divider lines draw
     * invisibly.
     */
    private int dividerColor = Color.TRANSPARENT;
    private ItemBinder<T> itemBinder;
    private OnItemSelectedListener onItemSelectedListener;
    private ScrollListener scrollListener;

    private ScrollPickerAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the binder's one layout and viewType is ignored. Without a binder, this
        // line throws a NullPointerException.
        return new ViewHolder(LayoutInflater.from(context).inflate(itemBinder.getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        itemBinder.bindView(holder.itemView, rows.get(position));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public int getSelectedItemOffset() {
        return selectedItemOffset;
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    /** Marks the row on the selection line (and unmarks the others) and tells the listener. */
    public void selectView(View selected, List<View> shown) {
        // Each shown row gets updateSelected, with true only for the view identical to selected.
        // If selected is among them, exactly one row ends up highlighted.
        for (View view : shown) {
            itemBinder.updateSelected(view, view == selected);
        }
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selected);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class Builder<T> {
        private final ScrollPickerAdapter<T> adapter;
        /**
         * Empty by default, so a build without setData gives only blank rows.
         */
        private List<T> data = new ArrayList<>();

        public Builder(Context context) {
            adapter = new ScrollPickerAdapter<>(context);
        }

        /**
         * Kept by reference until build copies its items into the adapter. A null list makes build
         * throw.
         */
        public Builder<T> setData(List<T> data) {
            this.data = data;
            return this;
        }

        /**
         * The setters only store values and build reads them at the end, so they can be called in
         * any order before build.
         */
        public Builder<T> setSelectedItemOffset(int offset) {
            adapter.selectedItemOffset = offset;
            return this;
        }

        public Builder<T> setVisibleItemCount(int count) {
            adapter.visibleItemCount = count;
            return this;
        }

        public Builder<T> setDividerColor(String color) {
            // Color.parseColor throws IllegalArgumentException for text it cannot read as a color.
            adapter.dividerColor = Color.parseColor(color);
            return this;
        }

        public Builder<T> setItemBinder(ItemBinder<T> binder) {
            adapter.itemBinder = binder;
            return this;
        }

        public Builder<T> setScrollListener(ScrollListener listener) {
            adapter.scrollListener = listener;
            return this;
        }

        public Builder<T> setOnItemSelectedListener(OnItemSelectedListener listener) {
            adapter.onItemSelectedListener = listener;
            return this;
        }

        /**
         * Example with offset 2, 5 visible rows and data [a,b,c]: two nulls, then a,b,c, then
         * nulls for i=3 and i=4, giving 7 rows. Here c can sit at the selection line with two
         * blank rows below it. The builder holds one adapter, so a second build appends another
         * padded set.
         */
        public ScrollPickerAdapter<T> build() {
            for (int i = 0; i < adapter.selectedItemOffset; i++) {
                adapter.rows.add(null);
            }
            adapter.rows.addAll(data);
            for (int i = adapter.selectedItemOffset + 1; i < adapter.visibleItemCount; i++) {
                adapter.rows.add(null);
            }
            return adapter;
        }
    }
}
