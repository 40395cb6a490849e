/*
 * Parameters for a nearby POI search around a point. The constructor fixes only the API name and
 * version. toMap puts count as Long, the coordinates as Double and extensions as Boolean, so an
 * unset centre is sent as 0.0, 0.0.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The flags needEncode and needLogin are not set here, so they keep the values RequestParams gives
 * them.
 */
public class PoiNearbyReq extends RequestParams {
    /**
     *  浏览页码
     */
    public long count = 0;
    /**
     *  中心点的经度
     */
    public double longitude = 0;
    /**
     *  中心点的纬度
     */
    public double latitude = 0;
    /**
     *  显示内容控制：基本(false)/详细(true)
     */
    public boolean extensions = false;

    public PoiNearbyReq(){
        this.api = "mtop.taobao.life.poi.nearbySearch";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("count", count);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("extensions", extensions);
        return params;
    }
}
