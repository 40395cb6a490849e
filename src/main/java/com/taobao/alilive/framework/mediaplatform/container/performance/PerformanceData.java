package com.taobao.alilive.framework.mediaplatform.container.performance;

/**
 * One H5 page's performance record: the page's own flags from its URL (tl-x-prerender, x-preload,
 * x-ssr; preZCache is set by nobody in the tree, so it stays false) and the times
 * PerformanceTracker marks on it, in milliseconds since the epoch (0 until marked).
 */
public class PerformanceData {
    public boolean preRender;
    public boolean preload;
    public boolean ssr;
    public boolean preZCache;

    public long webViewCreateStart;
    public long webViewCreateEnd;
    public long pageLoadStart;
    public long preRenderStart;
}
