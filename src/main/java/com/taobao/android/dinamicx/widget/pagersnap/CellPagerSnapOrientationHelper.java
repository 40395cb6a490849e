/*
 * Pairs a RecyclerView layout manager with a vertical or horizontal OrientationHelper built from
 * it, so pager-snap code can reach both through one object. Each static factory sets both fields;
 * an instance made with the implicit default constructor leaves both null.
 */
package com.taobao.android.dinamicx.widget.pagersnap;

import android.support.annotation.Nullable;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

/**
 * CellPagerSnap解析orientation的帮助类
 */
public class CellPagerSnapOrientationHelper {

    /**
     * The manager the OrientationHelper was built from.
     */
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * Null when the instance did not come from a factory.
     */
    @Nullable
    private OrientationHelper mOrientationHelper;

    /**
     * Measures along the vertical axis, for vertically scrolling lists.
     */
    public static CellPagerSnapOrientationHelper createVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        CellPagerSnapOrientationHelper cellPagerSnapOrientationHelper = new CellPagerSnapOrientationHelper();
        cellPagerSnapOrientationHelper.mOrientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        cellPagerSnapOrientationHelper.mLayoutManager = layoutManager;
        return cellPagerSnapOrientationHelper;
    }

    /**
     * Measures along the horizontal axis, for horizontally scrolling lists.
     */
    public static CellPagerSnapOrientationHelper createHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        CellPagerSnapOrientationHelper cellPagerSnapOrientationHelper = new CellPagerSnapOrientationHelper();
        cellPagerSnapOrientationHelper.mOrientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        cellPagerSnapOrientationHelper.mLayoutManager = layoutManager;
        return cellPagerSnapOrientationHelper;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    @Nullable
    public OrientationHelper getOrientationHelper() {
        return mOrientationHelper;
    }
}
