/*
 * Carries one evaluation's outcome; its fields are set only in the constructor.
 */
package com.taobao.monitor.impl.data.visibility;

import android.view.View;

public class VisibilityResult {
    private Class viewClass;
    private float ratio = 0f;
    private boolean fullyVisible = false;
    /**
     * A non-null firstView makes PageVisibilityChecker call onViewLost and stop; a non-null
     * secondView, which is checked first, makes it switch to that view.
     */
    private View firstView;
    private View secondView;

    public VisibilityResult(Class viewClass, float ratio, boolean fullyVisible, View firstView, View secondView) {
        this.viewClass = viewClass;
        this.ratio = ratio;
        this.fullyVisible = fullyVisible;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    public float getRatio() {
        return ratio;
    }

    public boolean isFullyVisible() {
        return fullyVisible;
    }

    public View getFirstView() {
        return firstView;
    }

    public View getSecondView() {
        return secondView;
    }
}
