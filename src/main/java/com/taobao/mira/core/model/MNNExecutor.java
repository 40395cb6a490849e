/*
 * Bundles an MNNCVExecutor with a seconds value, a task name and an auction-items flag, which the
 * constructor sets together.
 */
package com.taobao.mira.core.model;

import com.taobao.android.mnncv.MNNCVExecutor;

public class MNNExecutor {
    public MNNCVExecutor easyMNNExecutor;
    public int seconds;
    public String taskName;
    public boolean needAuctionItems;

    /**
     * The fields stay public and mutable, so callers can still change them after construction.
     */
    public MNNExecutor(MNNCVExecutor executor, int seconds, String taskName, boolean needAuctionItems) {
        this.easyMNNExecutor = executor;
        this.taskName = taskName;
        this.seconds = seconds;
        this.needAuctionItems = needAuctionItems;
    }
}
