/*
 * Collects the music id, the vendor type and a map of event codes to values for one report. The
 * map is turned into a JSON string when the request is built.
 */
package com.taobao.taopai.material.request.musicreport;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.material.request.base.BaseMaterialParams;

import java.util.HashMap;
import java.util.Map;

public class MusicReportParams extends BaseMaterialParams {

    private String musicId;
    private int vendorType;

    /**
     * Keys are unique, so putting the same event code twice keeps only the latest value, and an
     * empty map serialises to "{}".
     */
    private Map<String, String> events = new HashMap<>();

    public MusicReportParams(String musicId, int vendorType) {
        this.musicId = musicId;
        this.vendorType = vendorType;
    }

    public String getMusicId() {
        return musicId;
    }

    public int getVendorType() {
        return vendorType;
    }

    public void putEvent(String key, String value) {
        events.put(key, value);
    }

    public String getEventsJson() {
        return JSON.toJSONString(events);
    }
}
