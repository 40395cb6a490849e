package com.taobao.monitor.impl.common;

/**
 * How a page's visible moment is worked out: from the drawn canvas, from a shadow of the view tree,
 * or from the area of one specific view.
 */
public enum PageVisibleAlgorithm {
    CANVAS, SHADOW, SPECIFIC_VIEW_AREA
}
