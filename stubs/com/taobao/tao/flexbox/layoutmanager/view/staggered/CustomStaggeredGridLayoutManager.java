// Stand-in for the flexbox layout engine's staggered grid (com.taobao.tao.flexbox.layoutmanager.view.staggered.CustomStaggeredGridLayoutManager;
// the engine core is not in the tree): plain, the support library's staggered grid that keeps a span-size lookup and
// answers an item's span from it (one span without one).
package com.taobao.tao.flexbox.layoutmanager.view.staggered;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class CustomStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public CustomStaggeredGridLayoutManager(int spanCount, int orientation, RecyclerView recyclerView) {
        super(spanCount, orientation);
    }

    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return spanSizeLookup;
    }

    public void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    public int getSpanSize(int position) {
        return spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : 1;
    }
}
