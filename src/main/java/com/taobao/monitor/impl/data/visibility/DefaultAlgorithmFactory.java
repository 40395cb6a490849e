/*
 * Picks the visibility algorithm for one check. Each algorithm is allowed only while its
 * MonitorConfig switch is on, and candidates are tried in a fixed order: specific view area, then
 * shadow, then canvas. The first create prefers per-page settings from MiniConfigFactory and falls
 * back to the global choice; the second uses the choice it is given.
 */
package com.taobao.monitor.impl.data.visibility;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.taobao.monitor.impl.common.MonitorConfig;
import com.taobao.monitor.impl.common.PageVisibleAlgorithm;
import com.taobao.monitor.impl.page.config.MiniConfigFactory;

public class DefaultAlgorithmFactory implements AlgorithmFactory {

    @Override
    public VisibilityAlgorithm create(String pageName, View target, View root) {
        // An empty page name skips the per-page settings below and leaves only the global choice.
        VisibilityAlgorithm result = null;
        // 按页面配置选择算法
        if (!TextUtils.isEmpty(pageName)) {
            if (MonitorConfig.specificViewAreaEnabled
                    && MiniConfigFactory.isSpecificViewAreaPage(pageName)) {
                // Example: a page listed both as a specific-view-area page and as a canvas page
                // gets SpecificViewAreaCalculator while both switches are on.
                result = new SpecificViewAreaCalculator(target, root);
            } else if (MonitorConfig.shadowEnabled
                    && MiniConfigFactory.isShadowPage(pageName)) {
                result = new PageAreaCalculator(target, root, MiniConfigFactory.getShadowSetting(pageName));
            } else if (MonitorConfig.canvasEnabled
                    && MiniConfigFactory.isCanvasPage(pageName)) {
                result = new CanvasVisibilityAlgorithm(target, root);
            }
        }
        // Also reached when a page is listed for an algorithm whose switch is off.
        if (result == null) {
            // 按全局配置选择算法
            if (MonitorConfig.specificViewAreaEnabled
                    && MonitorConfig.pageVisibleAlgorithm == PageVisibleAlgorithm.SPECIFIC_VIEW_AREA) {
                result = new SpecificViewAreaCalculator(target, root);
            } else if (MonitorConfig.shadowEnabled
                    && MonitorConfig.pageVisibleAlgorithm == PageVisibleAlgorithm.SHADOW) {
                // The lock-screen flag defaults to true; a page listed as a shadow page uses its
                // own setting instead.
                boolean isLockScreen = true;
                if (MiniConfigFactory.isShadowPage(pageName)) {
                    isLockScreen = MiniConfigFactory.getShadowSetting(pageName);
                }
                result = new PageAreaCalculator(target, root, isLockScreen);
            } else if (MonitorConfig.canvasEnabled
                    && MonitorConfig.pageVisibleAlgorithm == PageVisibleAlgorithm.CANVAS) {
                result = new CanvasVisibilityAlgorithm(target, root);
            }
        }
        // Null when no switch and choice match; PageVisibilityChecker then skips the check.
        return result;
    }

    /**
     * Example: with ruleAlgorithm CANVAS and canvasEnabled off, no other algorithm is tried and
     * the result is null.
     */
    @Override
    public VisibilityAlgorithm create(@NonNull PageVisibleAlgorithm ruleAlgorithm, @NonNull String pageName, View target, View root) {
        VisibilityAlgorithm result = null;
        if (MonitorConfig.specificViewAreaEnabled
                && ruleAlgorithm == PageVisibleAlgorithm.SPECIFIC_VIEW_AREA) {
            result = new SpecificViewAreaCalculator(target, root);
        } else if (MonitorConfig.shadowEnabled
                && ruleAlgorithm == PageVisibleAlgorithm.SHADOW) {
            boolean isLockScreen = true;
            if (MiniConfigFactory.isShadowPage(pageName)) {
                isLockScreen = MiniConfigFactory.getShadowSetting(pageName);
            }
            result = new PageAreaCalculator(target, root, isLockScreen);
        } else if (MonitorConfig.canvasEnabled
                && ruleAlgorithm == PageVisibleAlgorithm.CANVAS) {
            result = new CanvasVisibilityAlgorithm(target, root);
        }
        return result;
    }
}
