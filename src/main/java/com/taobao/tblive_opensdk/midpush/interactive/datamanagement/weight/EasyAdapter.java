/*
 * Wraps another RecyclerView adapter and adds at most one header row before its items and one
 * footer row after them. Each position is shifted by the header count before it is passed to the
 * wrapped adapter. Positions past the wrapped items map to the footer. View creation, binding,
 * type, id and attach callbacks follow this mapping. Header and footer views are fixed and are
 * never bound.
 */
package com.taobao.tblive_opensdk.midpush.interactive.datamanagement.weight;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class EasyAdapter extends RecyclerView.Adapter {

    /**
     * The wrapped adapter's view types must differ from these two values, or its rows would be
     * built as header or footer.
     */
    public static final int TYPE_HEADER = Integer.MIN_VALUE;
    public static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * A non-null config means exactly one header row at position 0.
     */
    private EasyRecylerView.HeaderConfig headerInfo;
    private View footerView;

    private RecyclerView.Adapter wrappedAdapter;


    public EasyAdapter(
            EasyRecylerView.HeaderConfig headerInfo, View footerView,
            RecyclerView.Adapter wrappedAdapter) {
        this.headerInfo = headerInfo;
        this.footerView = footerView;
        this.wrappedAdapter = wrappedAdapter;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            HeaderFooterHolder headerFooterHolder = new HeaderFooterHolder(headerInfo.view);
            // Mode 1 sizes the header to the parent's full width and height as measured when the
            // holder is created. Any other mode keeps full width and wraps the height.
            if (headerInfo.mode == 1) {
                headerFooterHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), parent.getHeight()));
            } else {
                headerFooterHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return headerFooterHolder;
        } else if (viewType == TYPE_FOOTER) {
            HeaderFooterHolder headerFooterHolder = new HeaderFooterHolder(footerView);
            headerFooterHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(parent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
            return headerFooterHolder;
        }
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a header and 5 wrapped items, position 0 is the header, positions 1 to 5 map to 0
        // to 4, and position 6 is the footer. Header and footer rows are not bound.
        int realPos = 0;
        if ((realPos = position - getHeaderCount()) < 0)
            return;
        if (wrappedAdapter != null && realPos < wrappedAdapter.getItemCount()) {
            wrappedAdapter.onBindViewHolder(holder, realPos);
        }
    }


    private int getHeaderCount() {
        return headerInfo == null ? 0 : 1;
    }

    private int getFooterCount() {
        return footerView == null ? 0 : 1;
    }


    @Override
    public int getItemViewType(int position) {
        int realPos = 0;
        if ((realPos = position - getHeaderCount()) < 0)
            return TYPE_HEADER;
        // Positions past the wrapped items, or all non-header positions when nothing is wrapped,
        // report the footer type.
        if (wrappedAdapter != null && realPos < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemViewType(realPos);
        }
        return TYPE_FOOTER;
    }


    @Override
    public long getItemId(int position) {
        int realPos = 0;
        // Header and footer ids reuse the type constants, widened to long.
        if ((realPos = position - getHeaderCount()) < 0)
            return TYPE_HEADER;
        if (wrappedAdapter != null && realPos < wrappedAdapter.getItemCount()) {
            return wrappedAdapter.getItemId(realPos);
        }
        return TYPE_FOOTER;
    }


    @Override
    public int getItemCount() {
        int count;
        if (wrappedAdapter != null) {
            // For example, header, footer and 5 items give 7 rows, and a null wrapped adapter
            // leaves only the header and footer.
            count = getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount();
        } else {
            count = getHeaderCount() + getFooterCount();
        }
        return count;
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Every holder is forwarded, including header and footer holders that the wrapped adapter
        // did not create.
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewAttachedToWindow(holder);
        } else {
            super.onViewAttachedToWindow(holder);
        }
    }


    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (wrappedAdapter != null) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        } else {
            super.onViewDetachedFromWindow(holder);
        }
    }


    /**
     * A plain holder around the stored header or footer view. The same view instance goes into
     * each holder created for that type.
     */
    private static class HeaderFooterHolder extends RecyclerView.ViewHolder {

        public HeaderFooterHolder(View itemView) {
            super(itemView);
        }

    }

}
