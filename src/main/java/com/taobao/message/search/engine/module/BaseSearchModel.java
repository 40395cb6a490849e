/*
 * Base for search result models: per key, it keeps the highlight ranges that
 * SearchKeyHighLightUtil finds for a keyword in some content.
 */
package com.taobao.message.search.engine.module;

import android.text.TextUtils;

import com.taobao.message.search.engine.util.SearchKeyHighLightUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseSearchModel {
    private Map<String, List<SearchHighLightRange>> highLightMap;
    /**
     * The map is created lazily as a ConcurrentHashMap, so a null key or value throws. A null
     * passed to setHighLightMap is replaced on the next call here.
     */
    public Map<String, List<SearchHighLightRange>> getHighLightMap(){
        if(highLightMap == null){
            highLightMap = new ConcurrentHashMap<>();
        }
        return highLightMap;
    }

    public void setHighLightMap(Map<String, List<SearchHighLightRange>> highLightMap) {
        this.highLightMap = highLightMap;
    }
    /**
     * Empty content, an empty keyword or no ranges found leaves the map unchanged. Otherwise the
     * ranges replace any earlier entry under key.
     */
    public void putHighLightInfo(String content, String keyWord, String matchTag, String matchStartTag, String key){
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(keyWord)){
            return;
        }
        List<SearchHighLightRange> highLightRanges = SearchKeyHighLightUtil.getHighLightScope(content, keyWord, matchStartTag, matchTag);
        if(highLightRanges != null && highLightRanges.size() > 0){
            getHighLightMap().put(key,highLightRanges);
        }
    }

}
