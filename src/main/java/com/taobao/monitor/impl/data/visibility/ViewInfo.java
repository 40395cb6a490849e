/*
 * Holds a view's screen rectangle relative to an ancestor, plus fixed 10-pixel margins that
 * OverlapCalculator grows it by, in instances taken from a static pool of at most 100. obtain
 * clips the rectangle to the screen; obtainClipped also clips it to the parent's rectangle and
 * zeroes it when the view has no area on screen. recycle hands an instance back for reuse.
 */
package com.taobao.monitor.impl.data.visibility;

import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.taobao.monitor.impl.common.MonitorConfig;
import com.taobao.monitor.impl.data.ViewGeometry;

import java.util.LinkedList;
import java.util.Queue;

public class ViewInfo {

    private static Queue<ViewInfo> pool = new LinkedList<>();

    public int top;
    public int bottom;
    public int left;
    public int right;
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public boolean isTextView;

    /**
     * Set only when MonitorConfig.retainViewReference is on; new instances and ones taken back
     * into the pool hold null.
     */
    public View view;

    public ViewInfo() {

    }

    public void recycle() {
        // When the pool already holds 100 instances, this one is left as it is and not kept.
        if (pool.size() < 100) {
            view = null;
            pool.add(this);
        }
    }

    public static ViewInfo obtain(View target, View ancestor){
        ViewInfo vi = pool.poll();
        if (vi == null){
            vi = new ViewInfo();
        }
        // 计算当前View在根View中的偏移量(即左上角坐标)
        int[] offsets = ViewGeometry.getOffset(target, ancestor);

        boolean isTextView = target instanceof TextView;

        // Example: with a 1080-wide screen, an x offset of 1000 and width 200 give left 1000 and
        // right 1080.
        int left = Math.max(0, offsets[0]);
        int right = Math.min(ViewGeometry.screenWidth, offsets[0] + target.getWidth());
        int top = Math.max(0, offsets[1]);
        int bottom = Math.min(ViewGeometry.screenHeight, offsets[1] + target.getHeight());

        vi.isTextView = isTextView;
        vi.left = left;
        vi.right = right;
        vi.top = top;
        vi.bottom = bottom;
        vi.leftMargin = 10;
        vi.topMargin = 10;
        vi.rightMargin = 10;
        vi.bottomMargin = 10;

        if (MonitorConfig.retainViewReference) {
            vi.view = target;
        }

        return vi;
    }

    public static ViewInfo obtainClipped(View clipped, View ancestor) {
        ViewInfo vi = pool.poll();
        if (vi == null){
            vi = new ViewInfo();
        }
        ViewParent target = clipped.getParent();

        // With no View parent, the pooled or new instance is returned without this call setting
        // its coordinates.
        if (!(target instanceof View)) {
            return vi;
        }
        View parent = (View) target;
        // 父容器裁剪线
        int parentOffsets[] = ViewGeometry.getOffset(parent, ancestor);
        int parentTop = Math.max(0, parentOffsets[1]);
        int parentBottom = Math.min(ViewGeometry.screenHeight, parentOffsets[1] + parent.getHeight());
        int parentLeft = Math.max(0, parentOffsets[0]);
        int parentRight = Math.min(ViewGeometry.screenWidth, parentOffsets[0] + parent.getWidth());

        // 计算当前View在根View中的偏移量(即左上角坐标)
        int[] offsets = ViewGeometry.getOffset(clipped, ancestor);

        boolean isTextView = clipped instanceof TextView;

        int left = Math.max(0, offsets[0]);
        int right = Math.min(ViewGeometry.screenWidth, offsets[0] + clipped.getWidth());
        int top = Math.max(0, offsets[1]);
        int bottom = Math.min(ViewGeometry.screenHeight, offsets[1] + clipped.getHeight());

        vi.isTextView = isTextView;
        // Intersects with the parent's screen-clipped rectangle; e.g. a view at x 0..150 inside a
        // parent at x 20..100 ends up at 20..100.
        vi.left = Math.max(left, parentLeft);
        vi.right = Math.min(right, parentRight);
        vi.top = Math.max(top, parentTop);
        vi.bottom = Math.min(bottom, parentBottom);
        vi.leftMargin = 10;
        vi.topMargin = 10;
        vi.rightMargin = 10;
        vi.bottomMargin = 10;

        // view has no visible area on screen.
        if (right - left <= 0 || bottom - top <= 0) {
            vi.left = 0;
            vi.right = 0;
            vi.top = 0;
            vi.bottom = 0;
            vi.leftMargin = 0;
            vi.topMargin = 0;
            vi.rightMargin = 0;
            vi.bottomMargin = 0;
        }

        if (MonitorConfig.retainViewReference) {
            vi.view = clipped;
        }

        return vi;
    }

    @Override
    public String toString() {
        return "ViewInfo{" +
                "top=" + top +
                ", bottom=" + bottom +
                ", left=" + left +
                ", right=" + right +
                '}';
    }
}
