package com.taobao.message.datasdk.facade.model;

import java.util.Map;

/**
 * One change of a merged result list: what was done (action), to which item, at which position,
 * with the diffs of the item's parts keyed by their names.
 */
public class ResultChange<DATA, INDEX> {

    private final int action;
    private final ResultData<DATA> data;
    private final INDEX index;
    private final Map<String, ExtData> extData;

    public ResultChange(int action, ResultData<DATA> data, INDEX index) {
        this(action, data, index, null);
    }

    public ResultChange(int action, ResultData<DATA> data, INDEX index, Map<String, ExtData> extData) {
        this.action = action;
        this.data = data;
        this.index = index;
        this.extData = extData;
    }

    public int getAction() {
        return action;
    }

    public ResultData<DATA> getData() {
        return data;
    }

    public INDEX getIndex() {
        return index;
    }

    public Map<String, ExtData> getExtData() {
        return extData;
    }
}
