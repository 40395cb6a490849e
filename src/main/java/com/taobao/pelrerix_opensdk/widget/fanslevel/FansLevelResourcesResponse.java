package com.taobao.pelrerix_opensdk.widget.fanslevel;

import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;

import java.util.Map;

/**
 * Response of FansLevelResourcesRequest: the per-level resource map, keyed by level
 * ("0", "1", "2"), each entry keyed by the response field names (iconSmall, bgColor, ...).
 */
public class FansLevelResourcesResponse extends NetBaseOutDo {

    private Map<String, Map<String, String>> data;

    @Override
    public Map<String, Map<String, String>> getData() {
        return data;
    }

    public void setData(Map<String, Map<String, String>> data) {
        this.data = data;
    }
}
