/*
 * Parameters for a keyword POI search. The constructor fixes only the API name and version,
 * leaving needEncode and needLogin at whatever RequestParams gives them. toMap puts page and
 * offset as Long, extensions as Boolean, and key and city as strings.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class PoiKeywordReq extends RequestParams {
    /**
     *  页码
     */
    public long page = 0;
    /**
     *  单页记录数
     */
    public long offset = 0;
    /**
     *  显示内容控制：基本(false)/详细(true)
     */
    public boolean extensions = false;
    /**
     *  查询关键字
     */
    public String key = null;
    /**
     *  搜索城市（城市名、cityCode或adcode）
     */
    public String city = null;

    public PoiKeywordReq(){
        this.api = "mtop.taobao.life.poi.keywordSearch";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("offset", offset);
        params.put("extensions", extensions);
        // key and city are put even when null, so the map always holds all five keys.
        params.put("key", key);
        params.put("city", city);
        return params;
    }
}
