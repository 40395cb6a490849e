/*
 * Measures what fraction of a target view's on-screen frame is covered by the union of the given
 * regions, each widened by padding on every side. The regions become left and right vertical
 * edges, sorted along x. A sweep then adds width times covered height between consecutive edges.
 * Covered height comes from a lazily built segment tree over the frame's rows, updated as each
 * edge enters or leaves. Segments come from a small static pool and are returned to it after each
 * calculation.
 */
package com.taobao.monitor.impl.data.visibility;

import android.view.View;

import com.taobao.monitor.impl.data.ViewGeometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CoverageCalculator {

    /**
     * Named flags for update: true when an edge starts a region, false when an edge ends one.
     */
    private final static boolean ALWAYS_TRUE = Boolean.TRUE;

    private final static boolean ALWAYS_FALSE = Boolean.FALSE;

    private final int padding;

    public CoverageCalculator(int padding) {
        this.padding = padding;
    }

    public float calculate(View target, List<ViewInfo> viewInfoList,View pageView) {
        if (viewInfoList == null || viewInfoList.size() == 0) {
            return 0;
        }
        int[] offset = ViewGeometry.getOffset(target, pageView);
        // The frame is the target's rectangle relative to pageView, clipped to the screen; a view
        // fully off screen gets zero width or height and scores 0.
        int frameTop = Math.max(0, offset[1]);
        int frameBottom = Math.min(ViewGeometry.screenHeight, offset[1] + target.getHeight());
        int frameLeft = Math.max(0, offset[0]);
        int frameRight = Math.min(ViewGeometry.screenWidth, offset[0] + target.getWidth());

        int width = frameRight - frameLeft;
        if (width <= 0){
            width = 0;
        }
        int height = frameBottom - frameTop;
        if (height <= 0){
            height = 0;
        }
        int selfArea = width * height;

        if (selfArea == 0) {
            return 0;
        }
        List<Segment> segments = buildSegments(frameTop, frameBottom, frameLeft, frameRight, viewInfoList);
        if (segments.size() == 0) {
            return 0;
        }
        // The sweep needs the edges in x order; at equal x, left edges come first.
        Collections.sort(segments, new SegmentComparator());
        int cover = sweep(frameTop, frameBottom, segments);
        float rate = cover * 1.0f / selfArea;
        for (Segment segment : segments) {
            if (segment != null) {
                segment.recycle();
            }
        }
        return rate;
    }

    private int sweep(int low, int high, List<Segment> segments) {
        int result = 0;
        SegmentNode root = new SegmentNode(0, low, high);
        int lastLine = 0;
        for (Segment segment : segments) {
            if (segment.position > lastLine) {
                // Tree nodes count rows inclusively, so a region from row 0 to row 100 reports
                // 101; subtracting one turns that into the height 100.
                if (root.covered > 1) {
                    // Example: one region filling a 100x100 frame with zero padding covers rows 0
                    // to 100, so the edge at x 100 adds 100 * (101 - 1) = 10000, a rate of 1.
                    result += (segment.position - lastLine) * (root.covered - 1);
                }
                lastLine = segment.position;
            }
            update(root, segment, segment.type == Segment.LEFT_LINE ? ALWAYS_TRUE : ALWAYS_FALSE);
        }
        return result;
    }

    private List<Segment> buildSegments(int frameTop, int frameBottom, int frameLeft, int frameRight, List<ViewInfo> viewInfoList) {
        List<Segment> segments = new ArrayList<>();
        for (ViewInfo info : viewInfoList) {
            int top = Math.max(frameTop, info.top - padding);
            int bottom = Math.min(frameBottom, info.bottom + padding);
            // A region with no padded rows inside the frame adds no edges.
            if (top <= bottom) {
                // Example: with padding 30 and frameLeft 0, a region whose left is 10 starts its
                // edge at 0, not at -20.
                Segment startLine = Segment.obtain((info.left - padding) >= frameLeft ? (info.left - padding) : frameLeft, top, bottom);
                startLine.type = Segment.LEFT_LINE;
                int endPosition = info.right + padding;
                if (endPosition > frameRight) {
                    endPosition = frameRight;
                }
                Segment endLine = Segment.obtain(endPosition, top, bottom);
                endLine.type = Segment.RIGHT_LINE;
                segments.add(startLine);
                segments.add(endLine);
            }
        }
        return segments;
    }

    /**
     * Adds or removes one edge's row range in the subtree at converNode, keeping each node's count
     * of regions that span its whole range and its total of covered rows.
     */
    private void update(SegmentNode converNode, Segment diffSegment, boolean enterOrLeave) {
        int startPosition = converNode.start;
        int endPosition = converNode.end;
        // The edge spans this whole node: change its count and pass the change to any children
        // already built, so their counts stay in step with the parent.
        if (diffSegment.low <= startPosition && diffSegment.high >= endPosition) {
            if (enterOrLeave) {
                converNode.count++;
            } else {
                converNode.count--;
            }
            if (converNode.left != null) {
                update(converNode.left, diffSegment, enterOrLeave);
            }
            if (converNode.right != null) {
                update(converNode.right, diffSegment, enterOrLeave);
            }
            // Any spanning region covers every row of the node; with none, coverage is whatever
            // the children cover.
            if (converNode.count > 0) {
                converNode.covered = endPosition - startPosition + 1;
            } else {
                converNode.covered = 0;
                if (converNode.left != null) {
                    converNode.covered += converNode.left.covered;
                }
                if (converNode.right != null) {
                    converNode.covered += converNode.right.covered;
                }
            }
            return;
        }

        // Example: a node over rows 0 to 100 splits at 50 into 0–50 and 51–100, and an edge over
        // rows 30 to 70 goes into both halves.
        int median = (startPosition + endPosition) / 2;
        if (median >= diffSegment.low) {
            if (converNode.left == null) {
                // A new child starts with the parent's count, so regions that already spanned the
                // parent still cover it.
                converNode.left = new SegmentNode(converNode.count, converNode.start, median);
            }
            update(converNode.left, diffSegment, enterOrLeave);
        }
        if (median < diffSegment.high) {
            if (converNode.right == null) {
                converNode.right = new SegmentNode(converNode.count, median + 1, converNode.end);
            }
            update(converNode.right, diffSegment, enterOrLeave);
        }
        // Only regions spanning both halves span the node, so its count becomes the smaller of the
        // two child counts.
        converNode.count = minChildCover(converNode);

        if (converNode.count > 0) {
            converNode.covered = endPosition - startPosition + 1;
        } else {
            converNode.covered = 0;
            if (converNode.left != null) {
                converNode.covered += converNode.left.covered;
            }
            if (converNode.right != null) {
                converNode.covered += converNode.right.covered;
            }
        }
    }

    /**
     * get the min count of child
     */
    private int minChildCover(SegmentNode node) {
        SegmentNode left = node.left;
        SegmentNode right = node.right;
        return Math.min((left == null ? node.count : left.count), (right == null ? node.count : right.count));
    }

    /**
     * One tree node over the inclusive rows start to end: count is how many regions span all of
     * it, and covered is how many of its rows are covered.
     */
    private static class SegmentNode {
        int count;
        int covered;
        SegmentNode left = null;
        SegmentNode right = null;
        int start;
        int end;

        SegmentNode(int count, int start, int end) {
            if (count > 0) {
                covered = end - start + 1;
            }
            this.count = count;
            this.start = start;
            this.end = end;
        }
    }

    private static class Segment {

        /**
         * Shared static pool of reusable Segments, holding at most 100.
         */
        private static Queue<Segment> pool = new LinkedList<>();

        private static Segment obtain(int position, int low, int high) {
            Segment segment = pool.poll();
            if (segment == null) {
                segment = new Segment();
            }
            segment.position = position;
            segment.low = low;
            segment.high = high;
            return segment;
        }

        private void recycle() {
            if (pool.size() < 100) {
                pool.add(this);
            }
        }

        int position;
        int low;
        int high;
        int type;
        static final int LEFT_LINE = 0;
        static final int RIGHT_LINE = 1;

    }

    private static class SegmentComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSegments((Segment) o1, (Segment) o2);
        }

        public int compareSegments(Segment seg1, Segment seg2) {
            if (seg1.position < seg2.position) {
                return -1;
            } else if (seg1.position == seg2.position) {
                if (seg1.type == seg2.type) {
                    return 0;
                } else if (seg1.type == Segment.LEFT_LINE) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }
}
