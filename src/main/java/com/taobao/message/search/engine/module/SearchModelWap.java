/*
 * Generic search result: a public list of hits, a type name and a lazily created context map.
 */
package com.taobao.message.search.engine.module;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchModelWap<T> {
    public List<T> dataList;
    public String typeName;
    private Map<String,Object> contextMap;

    public SearchModelWap(List<T> list, String type){
        dataList = list;
        typeName = type;
    }

    /**
     * Unlike the models' extension maps, this is a plain HashMap, so it accepts null keys and
     * values but is not synchronized.
     */
    public Map<String, Object> getContextMap() {
        if(contextMap == null){
            contextMap = new HashMap<>();
        }
        return contextMap;
    }

    public void setContextMap(Map<String, Object> contextMap) {
        this.contextMap = contextMap;
    }
}
