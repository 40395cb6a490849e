/*
 * Computes what fraction of a target view's on-screen rectangle is covered by obstacle rectangles,
 * using a sweep line over x and a segment tree over y whose nodes are built only as needed.
 * coverageRatio clips the target to the screen. buildSegments turns each obstacle, grown by its
 * margins and clipped to the target's vertical range, into a left and a right vertical edge. After
 * the edges are sorted, sweepCoverage adds each one to the tree or removes it, summing covered
 * height times horizontal distance. Segment objects come from a static pool and go back to it once
 * the ratio is known.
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

public class OverlapCalculator {

    private static final boolean ADD = true;
    private static final boolean REMOVE = false;

    /**
     * 计算{@code view}被{@code obstacles}覆盖的部分占自身面积的比例.
     *
     * @param view       关注的目标View
     * @param obstacles  可能的遮挡
     * @param ancestor   作用域内的一个共同祖先
     * @return 被覆盖部分占目标View总面积的比例
     */
    public float coverageRatio(View view, List<ViewInfo> obstacles, View ancestor) {
        if (obstacles == null || obstacles.size() == 0) return 0;

        // Intersect{window, view}.
        int targetOffsets[] = ViewGeometry.getOffset(view, ancestor);
        // Offsets are relative to ancestor and clamped to the screen; e.g. an offset of (-50, 100)
        // with size 200x300 on a 1080x1920 screen gives left 0, right 150, top 100, bottom 400.
        int top = Math.max(0, targetOffsets[1]);
        int bottom = Math.min(ViewGeometry.screenHeight, targetOffsets[1] + view.getHeight());
        int left = Math.max(0, targetOffsets[0]);
        int right = Math.min(ViewGeometry.screenWidth, targetOffsets[0] + view.getWidth());

        int width = right - left;
        width = width > 0 ? width : 0;
        int height = bottom - top;
        height = height > 0 ? height : 0;

        int totalArea = width * height;
        // A view lying fully off screen has its negative extents clamped to 0, and returning here
        // keeps the final division from using a zero area.
        if (totalArea == 0) return 0;

        // Segement: [position, <start, end>, kind]

        //Build segments.
        List<Segment> segments = buildSegments(top, bottom, left, right, obstacles);
        if(segments.size() == 0){
            return 0;
        }
        // The sweep needs edges in ascending x order, because it only accumulates area when x
        // advances.
        Collections.sort(segments, new SegmentComparator());

        // Sweep over segments.
        int totalCovered = sweepCoverage(top, bottom, segments);

        // Worked example: a 100x100 target at the origin and one obstacle spanning x 30..70 and y
        // 20..50, with 10-pixel margins, gives edges at x 20 and 80 over rows 10..60; the tree
        // then holds 51 covered rows, so 60 * 50 = 3000 and the ratio is 0.3.
        float percent = 1.0f * totalCovered / totalArea;
        for (Segment segment : segments) {
            if (segment != null){
                segment.recycle();
            }
        }
        return percent;
    }

    /**
     * 扫描线扫过整个区域, 累计区间覆盖部分的面积.
     *
     * @param top       目标区域的顶边坐标
     * @param bottom    目标区域的底边坐标
     * @param segments  区域边线对应的按位置排序的线段集
     * @return 覆盖总面积
     */
    private int sweepCoverage(int top, int bottom, List<Segment> segments) {
        int totalCovered = 0;
        // 用线段树维护当前扫描线上的覆盖线段
        SegmentNode segmentTree = new SegmentNode(0, top, bottom);
        int lastPos = 0;
        for (Segment segment : segments) {
            // The strip between two edge positions is measured with the tree state left by all
            // earlier edges, so every edge sharing a position is applied before the next strip is
            // counted.
            if (segment.position > lastPos) {
                // 累加上一位置到当前位置之间的覆盖面积
                if (segmentTree.covered > 1) {
                    // covered counts integer rows inclusively (rows 10..60 give 51), so
                    // subtracting 1 turns it into a height; a single covered row has height 0.
                    totalCovered += (segment.position - lastPos) * (segmentTree.covered - 1);
                }
                lastPos = segment.position;
            }
            updateSegment(segmentTree, segment, segment.kind == Segment.LEFT ? ADD : REMOVE);
        }
        return totalCovered;
    }

    /**
     * 构造遮挡View左右边线对应的线段集:
     * <ol>
     * <li>将每个ViewInfo(含外边距)的纵向范围裁剪到目标区域内, 不相交则跳过.</li>
     * <li>以裁剪到目标区域内的左边线和右边线各生成一条线段.</li>
     * </ol>
     *
     * @param top       目标区域的顶边坐标
     * @param bottom    目标区域的底边坐标
     * @param left      目标区域的左边坐标
     * @param right     目标区域的右边坐标
     * @param obstacles 可能的遮挡View
     * @return 区域边线对应的线段集(未排序)
     */
    private List<Segment> buildSegments(int top, int bottom, int left, int right,
                                        List<ViewInfo> obstacles) {
        List<Segment> segments = new ArrayList<>();
        for (ViewInfo vi : obstacles) {

            // The target's vertical range bounds each obstacle's grown span; t == b is kept as a
            // one-row span.
            int t = Math.max(top, vi.top - vi.topMargin);
            int b = Math.min(bottom, vi.bottom + vi.bottomMargin);
            if (t > b) continue;  //水平扫描线不经过vi则跳过.

            int l = vi.left - vi.leftMargin >= left ?  vi.left - vi.leftMargin : left;
            Segment lSegment = Segment.obtain(l, t, b);
            // kind has to be set after obtain, which leaves it unchanged on a pooled segment.
            lSegment.kind = Segment.LEFT;

            int right1 =  vi.right + vi.rightMargin <= right ? vi.right + vi.rightMargin : right;
            Segment rSegment = Segment.obtain(right1, t, b);
            rSegment.kind = Segment.RIGHT;

            segments.add(lSegment);
            segments.add(rSegment);
        }
        return segments;
    }

    /**
     * 用目标线段更新线段树节点的覆盖计数和覆盖长度:
     * <ol>
     * <li>若线段包含当前节点区间, 则更新节点计数并递归更新已有子节点.</li>
     * <li>否则按中点分割, 递归更新与线段相交的子节点, 并以子节点最小计数作为当前计数.</li>
     * </ol>
     *
     * @param segmentTree 线段树根节点
     * @param segment     目标线段信息
     * @param addNode     目标线段为添加或删除
     */
    private void updateSegment(SegmentNode segmentTree, Segment segment, boolean addNode) {
        int nodeT = segmentTree.start;
        int nodeB = segmentTree.end;

        // When the edge spans this node's whole row range, the count changes here and is also
        // pushed into any children already built, so every existing node's count moves with the
        // ones above it.
        if (segment.start <= nodeT && segment.end >= nodeB) {
            if(addNode){
                segmentTree.count++;
            } else {
                segmentTree.count--;
            }
            if(segmentTree.left != null){
                updateSegment(segmentTree.left, segment, addNode);
            }
            if(segmentTree.right != null){
                updateSegment(segmentTree.right, segment, addNode);
            }
            // A positive count means every row in [start, end] lies under at least one open span,
            // so covered is the full inclusive length; otherwise it is the sum of the children's
            // covered rows.
            if (segmentTree.count > 0) {
                segmentTree.covered = nodeB - nodeT + 1;
                return;
            } else {
                int covered = 0;
                if(segmentTree.left != null){
                    covered += segmentTree.left.covered;
                }
                if(segmentTree.right != null){
                    covered += segmentTree.right.covered;
                }
                segmentTree.covered = covered;
                return;
            }
        }

        // 若目标区域与树当前节点对应区域相交, 则对两节点区域进行区间分割
        int mid = (nodeT + nodeB) / 2;
        if (mid >= segment.start) {
            if (segmentTree.left == null) {
                // A new child inherits the parent's count, so rows already covered at the parent
                // level stay covered inside the child.
                segmentTree.left=new SegmentNode(segmentTree.count,segmentTree.start,mid);
            }
            updateSegment(segmentTree.left, segment, addNode);
        }
        if (mid < segment.end) {
            if (segmentTree.right == null) {
                segmentTree.right =new SegmentNode(segmentTree.count,mid+1, segmentTree.end);
            }
            updateSegment(segmentTree.right, segment, addNode);
        }
        // The parent's count becomes the minimum over its halves, with a missing half standing in
        // with the parent's previous count, so it stays positive only while the whole range is
        // covered.
        segmentTree.count = minChildCount(segmentTree);
        if (segmentTree.count > 0) {
            segmentTree.covered = nodeB - nodeT + 1;
            return;
        } else {
            int covered = 0;
            if(segmentTree.left != null){
                covered += segmentTree.left.covered;
            }
            if(segmentTree.right != null){
                covered += segmentTree.right.covered;
            }
            segmentTree.covered = covered;
            return;
        }
    }

    /**
     * 节点的子节点中的最小被覆盖次数(缺少的子节点以自身计数代替).
     */
    private int minChildCount(SegmentNode node) {
        SegmentNode l = node.left;
        SegmentNode r = node.right;
        return Math.min((l != null ? l.count : node.count), (r != null ? r.count : node.count));
    }

    /**
     * 对[start,end]构建线段树
     */
    private static class SegmentNode {
        SegmentNode left = null;
        SegmentNode right = null;
        /**
         * Number of open spans covering this node's entire range, as kept by updateSegment.
         */
        int count;
        /**
         * Number of rows in [start, end] under at least one open span, counted inclusively.
         */
        int covered;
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

    /**
     * 重叠区域边线表征的线段.
     */
    private static class Segment {
        static final int LEFT = 0;
        static final int RIGHT = 1;

        /**
         * Static, so shared by every OverlapCalculator; recycle keeps at most 100 segments.
         */
        private static Queue<Segment> pool = new LinkedList<>();
        int position;
        int start;
        int end;
        int kind;

        private static Segment obtain(int position, int start, int end){
            Segment segment = pool.poll();
            if (segment == null){
                segment = new Segment();
            }
            segment.position = position;
            segment.start = start;
            segment.end = end;
            return segment;
        }

        private void recycle(){
            if (pool.size() < 100) {
                pool.add(this);
            }
        }
    }

    private static class SegmentComparator implements Comparator{
        @Override
        public int compare(Object o1, Object o2) {
            Segment a = (Segment) o1;
            Segment b = (Segment) o2;
            return compareSegments(a, b);
        }

        public int compareSegments(Segment a, Segment b) {
            if (a.position < b.position) {
                return -1;
            } else if (a.position == b.position && a.kind == b.kind) {
                return 0;
            } else if (a.position == b.position && a.kind == Segment.LEFT) {
                return -1;  // 左右边相交时, 先处理左边线
            } else {
                return 1;
            }
        }
    }
}
