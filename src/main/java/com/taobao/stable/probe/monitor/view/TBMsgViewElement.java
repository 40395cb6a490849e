/*
 * Accumulates the result of probing one view tree: how many displayable views were seen, whether a
 * demoted view was hit, and the errors found. The traversal mutates it in place and the count
 * check reads it afterwards.
 */
package com.taobao.stable.probe.monitor.view;

import android.view.View;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.stable.probe.monitor.TBMsgMonitorErrorInfo;

import java.util.SortedSet;
import java.util.TreeSet;

public class TBMsgViewElement {
    /**
     * Excluded from JSON output so only the collected results are serialized.
     */
    @JSONField(serialize = false)
    public View view;
    private int viewCount;//View的数量
    private boolean demote;//是否降级
    private SortedSet<TBMsgMonitorErrorInfo> errorInfos;//错误信息

    public TBMsgViewElement(View view) {
        this.view = view;
        // A TreeSet ordered by TBMsgMonitorErrorInfo.compareTo, so entries come out sorted by code
        // and an entry with the same code and description as one already held is dropped.
        errorInfos = new TreeSet<>();
    }

    public void addViewCount() {
        viewCount++;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void addErrorInfo(TBMsgMonitorErrorInfo error) {
        this.errorInfos.add(error);
    }

    public SortedSet<TBMsgMonitorErrorInfo> getErrorInfos() {
        return this.errorInfos;
    }



    /**
     * Returns a boxed copy of the primitive flag, so it is never null.
     */
    public Boolean getDemote() {
        return this.demote;
    }

    public void setDemote(boolean demote) {
        this.demote = demote;
    }

}
