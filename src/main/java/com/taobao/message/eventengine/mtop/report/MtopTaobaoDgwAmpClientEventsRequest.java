/*
 * Holds the parameters of one mtop client-events call and flattens them into the map form the
 * network layer sends. The API name, version and the two need flags have defaults that their
 * setters can overwrite. events carries the event list after it has already been serialized.
 */
package com.taobao.message.eventengine.mtop.report;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoDgwAmpClientEventsRequest implements IMTOPDataObject {
    /**
     * API参数
     **/
    private String API_NAME = "mtop.taobao.dgw.amp.client.events";

    /**
     * API参数
     **/
    private String VERSION = "1.0";

    /**
     * API参数
     **/
    private boolean NEED_ECODE = true;

    /**
     * API参数
     **/
    private boolean NEED_SESSION = true;

    private String events = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    /**
     * Builds a new map on each call. The four API parameters go in as plain entries, while events
     * is wrapped in a JSON object and serialized. requestData is therefore a string like
     * {"events":"[...]"}, with the event list nested as a string.
     */
    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<String, Object>(8);
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);
        JSONObject data = new JSONObject();
        data.put("events", this.events);
        map.put("requestData", data.toJSONString());
        return map;
    }

}
