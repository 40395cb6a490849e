/*
 * Bundles an MNN CV executor with a task name, the interval in frames between runs, and whether
 * the task needs item information; the constructor fills all four public fields.
 */
package com.taobao.mira.core.frame;

import com.taobao.android.mnncv.MNNCVExecutor;

public class AlgoTask {
    public MNNCVExecutor executor;
    public String taskName;
    public int frameInterval;
    public boolean needItemInfo;

    public AlgoTask(MNNCVExecutor executor, int frameInterval, String taskName, boolean needItemInfo) {
        this.executor = executor;
        this.taskName = taskName;
        this.frameInterval = frameInterval;
        this.needItemInfo = needItemInfo;
    }
}
