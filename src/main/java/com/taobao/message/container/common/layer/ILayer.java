package com.taobao.message.container.common.layer;

/**
 * A layer of a page container: whether it covers the full screen (no room left for the status
 * bar) and how long the container waits before assembling it (0 or less: at once).
 */
public interface ILayer {
    boolean fullScreen();

    long delayInitTime();
}
