/*
 * Scores how fully a page's view tree shows drawn content, from 0 to 1, by a recursive walk from
 * rootView. A leaf scores 1 when ViewTreeTraverser.hasContent finds content. A container scores by
 * how much of its area the regions of its children cover, measured through CoverageCalculator. The
 * walk also records special views it meets, and evaluate hands them back in a VisibilityResult.
 */
package com.taobao.monitor.impl.data.visibility;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.monitor.impl.data.ViewGeometry;
import com.taobao.monitor.impl.util.DisplayUtils;
import com.taobao.monitor.procedure.ViewTags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CanvasVisibilityAlgorithm implements VisibilityAlgorithm {

    private final View rootView;
    /**
     * Set when a view needs manual calculation; returned as the result's firstView, which makes
     * PageVisibilityChecker stop.
     */
    private View tagView;
    /**
     * Starts as the view the caller passed in, and is replaced by any page root found during the
     * walk.
     */
    private View pageView;
    private final HashSet<Drawable> drawables = new HashSet<>();
    /**
     * Overwritten by each leaf, so the last leaf visited decides its value.
     */
    private boolean hasCanvas = false;
    private boolean hasWebView = false;

    public CanvasVisibilityAlgorithm(View rootView, View pageView) {
        this.rootView = rootView;
        this.pageView = pageView;
    }

    private float evaluateView(View view, List<ViewInfo> viewInfoList, View pageView) {
        boolean visibility = ViewTreeTraverser.isVisibleView(view, pageView);
        if (!visibility) {
            return 0;
        }
        // 特殊view，高度太小，直接返回决定命运
        int minHeight = ViewGeometry.screenHeight / 20;
        // Example: on a 1920-pixel screen, a visible view under 96 pixels tall scores 1 without
        // further checks.
        if (view.getHeight() < minHeight) {
            return 1;
        }
        // ViewStub 视为不可见
        if (view instanceof ViewStub) {
            return 0;
        }
        try {
            if (ViewTreeTraverser.isPageRoot(view, pageView)) {
                this.pageView = view;
                this.hasWebView = true;
                return 0;
            }
            if (ViewTreeTraverser.isManualCalculate(view, pageView)) {
                this.tagView = view;
                return 0;
            }
            Object property = view.getTag(ViewTags.APM_VIEW_TOKEN);
            if (property instanceof String) {
                String temp = (String) property;
                if ("valid_view".equals(temp)) {
                    return 1;
                }
                if ("ignore_view".equals(temp) || "invalid_view".equals(temp)) {
                    return 0;
                }
            }
        } catch (Exception ignored) {
        }
        // An exception in the checks above is swallowed, and scoring continues here.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (ViewTreeTraverser.isWebContainer(group)) {
                if (ViewTreeTraverser.isWebFullyLoaded(group)) {
                    return 1;
                }
                return 0;
            }
            // 平常的容器
            int childViewCount = 0;
            int coveredViewCount = 0;
            View[] children = ViewGeometry.getChildren((ViewGroup) view);
            for (View child : children) {
                // A null child ends the scan, so later children are not counted.
                if (child == null) {
                    break;
                }
                childViewCount++;
                // Each child gets its own list, so its regions can be kept or dropped as a group.
                List<ViewInfo> temp = new ArrayList<>();
                float rate = evaluateView(child, temp, pageView);
                // 子控件可见度超过80%，整体记为一个区域，回收其子区域
                if (rate > 0.8F) {
                    coveredViewCount++;
                    viewInfoList.add(ViewInfo.obtain(child, pageView));
                    for (ViewInfo info : temp) {
                        info.recycle();
                    }
                } else {
                    // 否则保留子控件的区域
                    viewInfoList.addAll(temp);
                }
            }
            // 特殊view，高度太小，直接返回决定命运
            if (view.getHeight() < ViewGeometry.screenHeight / 8) {
                // Example: on a 1920-pixel screen, a LinearLayout under 240 pixels tall whose
                // every child scored above 0.8 scores 1.
                if (view instanceof LinearLayout || view instanceof RelativeLayout) {
                    if (childViewCount == coveredViewCount && childViewCount != 0) {
                        return 1;
                    }
                }
            }
            // 所有孩子的合集，根据遮挡算出可以的区域
            int coverThreshold = DisplayUtils.dpToPx(30);
            // Child regions are padded by 30 dp before their union is measured, so small gaps
            // between children count as covered.
            CoverageCalculator calculateUtil = new CoverageCalculator(coverThreshold);

            float rate = calculateUtil.calculate(view, viewInfoList, pageView);
            if (rate > 0.8F) {
                return 1;
            }
            return rate;
        } else {
            // 测量自己的可见区域，是否有效
            boolean[] isPureBuffer = new boolean[1];
            float result = 0;
            if (ViewTreeTraverser.hasContent(view, true, drawables, isPureBuffer)) {
                result = 1;
            }
            hasCanvas = isPureBuffer[0];
            return result;
        }
    }

    @Override
    public VisibilityResult evaluate() {
        // The regions collected for the root are only needed for the score and are recycled right
        // after.
        List<ViewInfo> temp = new ArrayList<>();
        float rate = evaluateView(rootView, temp, pageView);
        for (ViewInfo info : temp) {
            info.recycle();
        }
        drawables.clear();
        // hasCanvas becomes fullyVisible and tagView becomes firstView; pageView is passed as
        // secondView only when the walk found a page root, which makes PageVisibilityChecker
        // switch to it.
        return new VisibilityResult(CanvasVisibilityAlgorithm.class, rate, hasCanvas, tagView, hasWebView ? pageView : null);
    }
}
