package com.taobao.message.datasdk.facade.model;

import java.util.Map;

/**
 * One item of a merged result: the main data with the sub data paired to it, keyed by the name
 * of the sub data (profile, group member, ...).
 */
public class ResultData<DATA> {

    private final DATA data;
    private final Map<String, Object> subData;

    public ResultData(DATA data, Map<String, Object> subData) {
        this.data = data;
        this.subData = subData;
    }

    public DATA getData() {
        return data;
    }

    public Map<String, Object> getSubData() {
        return subData;
    }
}
