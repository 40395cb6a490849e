package com.taobao.mira.core.frame;

import com.taobao.android.mnncv.MNNCVExecutor;

public class AlgoTask {
    public MNNCVExecutor executor;
    public String modelName;
    public int threads;
    public boolean enabled;

    public AlgoTask(MNNCVExecutor executor, int threads, String modelName, boolean enabled) {
        this.executor = executor;
        this.modelName = modelName;
        this.threads = threads;
        this.enabled = enabled;
    }
}
