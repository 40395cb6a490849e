package com.taobao.pelrerix_opensdk.publish4.livevideo.purity.task;

/**
 * The priority of tasks.
 */
public enum Priority {
    /**
     * Highest priority first.
     */
    HIGH,
    NORMAL,
    LOW,
}
