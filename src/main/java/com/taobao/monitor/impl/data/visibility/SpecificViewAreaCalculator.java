/*
 * Measures how much of firstView's on-screen rectangle is covered by the content rectangles found
 * beneath it, with secondView as the coordinate scope. It collects visible views through
 * ViewTreeTraverser and passes them to OverlapCalculator.coverageRatio. It then recycles them and
 * reports the ratio with the traverser's focus, manual-calculation and nested page-root results.
 */
package com.taobao.monitor.impl.data.visibility;

import android.view.View;

import com.taobao.monitor.logger.DrawLogger;

import java.util.List;

public class SpecificViewAreaCalculator implements VisibilityAlgorithm {

    private final View firstView;
    private final View secondView;

    public SpecificViewAreaCalculator(View firstView, View secondView) {
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public VisibilityResult evaluate() {
        ViewTreeTraverser traverser = new ViewTreeTraverser(firstView, secondView);
        List<ViewInfo> viewList = traverser.collectVisible();
        View pageRoot = traverser.getPageRootView();

        OverlapCalculator calculator = new OverlapCalculator();
        float percent = calculator.coverageRatio(firstView, viewList, secondView);
        DrawLogger.log("DrawCalculator2", "SpecificViewAreaCalculator calculate percent = " + percent);

        for (ViewInfo vi : viewList) {
            vi.recycle();
        }
        traverser.clearDrawables();

        boolean hasFocus = traverser.isFocusableEdit();
        View manualCalculateView = traverser.getManualCalculateView();
        // Null signals that no nested page root replaced secondView during the walk.
        if (pageRoot == secondView) pageRoot = null;
        return new VisibilityResult(SpecificViewAreaCalculator.class, percent, hasFocus, manualCalculateView, pageRoot);
    }
}
