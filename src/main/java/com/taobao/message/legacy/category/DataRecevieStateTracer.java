package com.taobao.message.legacy.category;

/**
 * Reports whether data arrives through rebase or sync and whether each has delivered its first
 * data, with listener registration and teardown.
 */
public interface DataRecevieStateTracer {
    boolean isRebase();
    boolean isSync();
    boolean hasFirstSyncData();
    boolean hasFirstRebaseData();
    void addRecevieChangedListener(RecevieDataListener listener);
    void removeRecevieChangedListener(RecevieDataListener listener);
    void destory();
}
