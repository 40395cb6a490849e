/*
 * Contract that tracks whether data arrives by rebuild or by sync and whether the first batch of
 * each has arrived. It also registers listeners for changes in that state.
 */
package com.taobao.message.chat.component.category;

public interface DataRecevieStateTracer {

    /**
     * 是否是重建状态
     */
    public boolean isRebase();

    /**
     * 是否有过第一次重建
     */
    public boolean hasFirstRebaseData();

    /**
     * 是否是同步状态
     */
    public boolean isSync();

    /**
     * 是否有过第一次同步数据
     */
    public boolean hasFirstSyncData();


    public void addRecevieChangedListener(RecevieDataListener listener);

    public void removeRecevieChangedListener(RecevieDataListener listener);

    public void destory();
}
