/*
 * Decides how many grid columns each list item spans. Items whose style width exceeds 375 units
 * take largeSpanSize, and the others take one. Widths are read only from the two adapter types it
 * recognises, so setAdapter() must be called whenever the grid's adapter changes.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.actionservice.core.ActionServiceContext;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;

public class CustomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    /**
     * Span count given to wide items and to negative positions.
     */
    private int largeSpanSize = 1;
    private RecyclerView.Adapter adapter;

    public CustomSpanSizeLookup(RecyclerView.Adapter adapter, int largeSpanSize) {
        this.adapter = adapter;
        this.largeSpanSize = largeSpanSize;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        if (position < 0) {
            return largeSpanSize;
        } else if (adapter instanceof CellResolver.RecyclerViewAdapter && position < adapter.getItemCount()) {
            // Any failure during the lookup is logged, and the item then falls back to a span of
            // one.
            try {
                if (((CellResolver.RecyclerViewAdapter) adapter).getResolverAt(position).getStyleWidth() > 375) {
                    return largeSpanSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (adapter instanceof ListViewComponent.RecyclerViewAdapter && position < adapter.getItemCount()) {
            try {
                // This adapter reports its layout size in pixels, so the width is converted to
                // style units before the 375 comparison; for example, a converted width of 414
                // gets largeSpanSize.
                int styleWidth = ((ListViewComponent.RecyclerViewAdapter) adapter).getComponentAt(position).getLayoutSize().width;
                if (DensityUtils.toStyleUnit(ActionServiceContext.getContext(), (float) styleWidth) > 375) {
                    return largeSpanSize;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position >= adapter.getItemCount()) {
            return -1;
        }
        return 1;
    }


}
