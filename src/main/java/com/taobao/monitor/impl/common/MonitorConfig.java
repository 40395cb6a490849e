package com.taobao.monitor.impl.common;

/**
 * Switches of the page monitor. The canvas algorithm, the default one (TBAPMConstants), is on; the
 * others are off until a config turns them on.
 */
public class MonitorConfig {
    /** The algorithm used for pages that have no rule of their own. */
    public static volatile PageVisibleAlgorithm pageVisibleAlgorithm = PageVisibleAlgorithm.CANVAS;
    public static volatile boolean canvasEnabled = true;
    public static volatile boolean shadowEnabled = false;
    public static volatile boolean specificViewAreaEnabled = false;
    /** Whether a ViewInfo keeps a reference to its view. */
    public static volatile boolean retainViewReference = false;
    public static volatile boolean manualCalculateEnabled = false;
    /** Whether a view's scroll offset is counted in its geometry. */
    public static volatile boolean scrollOffsetEnabled = false;
}
