package com.taobao.message.datasdk.facade.model;

import java.util.List;
import java.util.Map;

/**
 * What a data observer is told after a merge: the whole result list, the changes that led to it,
 * the reasons of those changes, and whether older or newer data remains to be loaded.
 */
public class ResultChangeInfo<DATA, INDEX> {

    private final List<ResultData<DATA>> data;
    private final List<ResultChange> changes;
    private final List<Reason> reasons;
    private final Map<String, Object> ext;
    private final boolean oldHasMore;
    private final boolean newHasMore;

    public ResultChangeInfo(List<ResultData<DATA>> data, List<ResultChange> changes, List<Reason> reasons,
                            Map<String, Object> ext, boolean oldHasMore, boolean newHasMore) {
        this.data = data;
        this.changes = changes;
        this.reasons = reasons;
        this.ext = ext;
        this.oldHasMore = oldHasMore;
        this.newHasMore = newHasMore;
    }

    public List<ResultData<DATA>> getData() {
        return data;
    }

    public List<ResultChange> getChanges() {
        return changes;
    }

    public List<Reason> getReasons() {
        return reasons;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public boolean isOldHasMore() {
        return oldHasMore;
    }

    public boolean isNewHasMore() {
        return newHasMore;
    }
}
