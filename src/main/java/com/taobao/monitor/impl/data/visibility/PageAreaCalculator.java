/*
 * Estimates how much of the screen a page's content fills by projecting view rectangles onto the x
 * and y axes separately. evaluate walks the tree once into two lists and turns each list's
 * rectangles into x and y intervals sorted by start. It merges the second list's intervals, then
 * measures the first list's total length on each axis, minus the part the second list overlaps
 * when includeDrawable is set. The two axis ratios are weighted into one score, and every ViewInfo
 * and Edge goes back to its pool before returning.
 */
package com.taobao.monitor.impl.data.visibility;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.monitor.impl.data.ViewGeometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class PageAreaCalculator implements VisibilityAlgorithm {

    private final View firstView;
    private final View secondView;
    private final boolean includeDrawable;

    /**
     * Reused across calls; releaseAll clears these lists at the end of evaluate, so the next call
     * starts empty.
     */
    private final List<Edge> firstXEdges = new ArrayList<>();
    private final List<Edge> firstYEdges = new ArrayList<>();
    private final List<Edge> secondXEdges = new ArrayList<>();
    private final List<Edge> secondYEdges = new ArrayList<>();

    public PageAreaCalculator(View firstView, View secondView, boolean includeDrawable) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.includeDrawable = includeDrawable;
    }

    @Override
    public VisibilityResult evaluate() {
        ViewTreeTraverser traverser = new ViewTreeTraverser(firstView, secondView);
        List<ViewInfo> firstViewList = new ArrayList<>();
        List<ViewInfo> secondViewList = new ArrayList<>();
        traverser.collectViews(firstViewList, secondViewList);
        View pageRoot = traverser.getPageRootView();

        collectEdges(firstViewList, firstXEdges, firstYEdges);
        collectEdges(secondViewList, secondXEdges, secondYEdges);
        List<Edge> secondXUnion = unionIntervals(secondXEdges);
        List<Edge> secondYUnion = unionIntervals(secondYEdges);
        int xCorvered = totalCoveredArea(firstXEdges, secondXUnion, includeDrawable);
        int yCorvered = totalCoveredArea(firstYEdges, secondYUnion, includeDrawable);
        // Example: merged x runs [0,500] and [700,800] give 600 pixels, so on a 1080-wide screen
        // xPercent is about 0.556.
        float xPercent = (float) xCorvered / ViewGeometry.screenWidth;
        float yPercent = (float) yCorvered / ViewGeometry.screenHeight;

        releaseAll(firstViewList, firstXEdges, firstYEdges);
        releaseAll(secondViewList, secondXEdges, secondYEdges);
        releaseEdges(secondXUnion);
        releaseEdges(secondYUnion);

        traverser.clearDrawables();

        // 按横向和纵向的覆盖比例加权得到综合比例
        float percent = xPercent > 0.6f ? 0.4f : xPercent * 0.5f;
        percent += yPercent > 0.8f ? 0.4f : yPercent * 0.5f;

        boolean hasFocus = traverser.isFocusableEdit();
        View manualCalculateView = traverser.getManualCalculateView();
        // The traverser starts with secondView as its page root and replaces it only when it meets
        // a nested page-root tag, so null here means none was found.
        if (pageRoot == secondView) pageRoot = null;
        return new VisibilityResult(PageAreaCalculator.class, percent, hasFocus, manualCalculateView, pageRoot);
    }

    private void collectEdges(List<ViewInfo> viewList, List<Edge> xEdges, List<Edge> yEdges) {
        if (viewList == null) return;
        for (ViewInfo vi : viewList) {
            Edge xEdge = Edge.obtain(vi.left, vi.right);
            Edge yEdge = Edge.obtain(vi.top, vi.bottom);
            xEdges.add(xEdge);
            yEdges.add(yEdge);
        }
        // unionIntervals and totalCoveredArea both merge in a single pass and depend on this order
        // by start.
        Collections.sort(xEdges);
        Collections.sort(yEdges);
    }

    // 整理区间(左端点单调),并将重叠的区间合并
    private List<Edge> unionIntervals(List<Edge> intervals) {
        List<Edge> newIntervals = new ArrayList<>();
        int s = 0, e = 0;
        for (int i = 0; i < intervals.size(); i++) {
            Edge interval = intervals.get(i);
            // An interval starting at or after the current end closes the current run, so touching
            // intervals such as [0,5] and [5,9] stay separate; the first pass closes the empty
            // starting run (0, 0), which adds 0 to any later overlap.
            if (e <= interval.start) {
                newIntervals.add(Edge.obtain(s, e));
                s = interval.start;
                e = interval.end;
            } else if (e < interval.end) {
                e = interval.end;
            }
        }
        if (s != e) newIntervals.add(Edge.obtain(s, e));
        return newIntervals;
    }

    private int totalCoveredArea(List<Edge> intervals, List<Edge> refer, boolean includeDrawable) {
        int total = 0;
        int length = 0;
        int start = 0, end = 0;
        for (int i = 0; i < intervals.size(); i++) {
            Edge interval = intervals.get(i);
            if (end <= interval.start) {
                // Runs are merged as in unionIntervals, but when each run closes its length minus
                // its overlap with refer is added; the return line closes the last run.
                total = total + length - overlapLength(start, end, refer, includeDrawable);
                start = interval.start;
                end = interval.end;
                length = end - start;
            } else if (end < interval.end) {
                end = interval.end;
                length = end - start;
            }
        }

        return total + length - overlapLength(start, end, refer, includeDrawable);
    }

    private int overlapLength(int start, int end, List<Edge> refer, boolean includeDrawable) {
        int overlap = 0;

        // Without includeDrawable, or with no refer list, the second list never lowers the total.
        if (!includeDrawable || refer == null) return overlap;
        for (Edge drawable : refer) {
            // refer is sorted and disjoint, so once an interval starts past end no later one can
            // overlap, and the loop stops.
            if (drawable.end >= start) {
                if (end >= drawable.start) {
                    overlap += Math.min(drawable.end, end) - Math.max(drawable.start, start);
                } else break;
            }
        }
        return overlap;
    }

    private void releaseAll(List<ViewInfo> viewList, List<Edge> xEdges, List<Edge> yEdges) {
        if (viewList != null) {
            for (ViewInfo vi : viewList) {
                vi.recycle();
            }
            viewList.clear();
        }
        releaseEdges(xEdges);
        releaseEdges(yEdges);
    }

    private void releaseEdges(List<Edge> edges) {
        if (edges != null) {
            for (Edge edge : edges) {
                edge.recycle();
            }
            edges.clear();
        }
    }

    public static class Edge implements Comparable {
        private static Queue<Edge> pool = new LinkedList<>();

        int start;
        int end;

        @Override
        public int compareTo(@NonNull Object o) {
            return compareEdge((Edge) o);
        }

        public static Edge obtain(int start, int end){
            Edge edge = pool.poll();
            if (edge == null){
                edge = new Edge();
            }
            edge.start = start;
            edge.end = end;
            return edge;
        }

        /**
         * The fields are zeroed even when the pool is full and the instance is not kept.
         */
        public void recycle(){
            if (pool.size() < 100) {
                pool.add(this);
            }
            start = 0;
            end = 0;
        }

        public int compareEdge(@NonNull Edge edge) {
            // Compares by start only, so intervals with equal starts sort as equal whatever their
            // ends.
            return start > edge.start ? 1 : (start == edge.start ? 0 : -1);
        }
    }

}
