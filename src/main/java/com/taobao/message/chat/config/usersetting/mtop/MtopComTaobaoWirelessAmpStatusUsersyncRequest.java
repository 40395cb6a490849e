/*
 * Builds the request for the MTOP user sync status call, which carries only an account type and a
 * namespace. It follows the status update request: metadata goes into the top-level map, and
 * toRequestMap serializes the two ids into one JSON string under requestData. toRequestMap reads
 * the fields as they are when it is called, so the setters must run first.
 */
package com.taobao.message.chat.config.usersetting.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusUsersyncRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.com.taobao.wireless.amp.status.usersync";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Both ids default to 0 and are always sent, so unset values reach the call as 0.
     */
    private long accountType = 0L;
    private long namespace = 0L;

    public MtopComTaobaoWirelessAmpStatusUsersyncRequest() {
    }

    public String getAPI_NAME() {
        return this.API_NAME;
    }

    public void setAPI_NAME(String API_NAME) {
        this.API_NAME = API_NAME;
    }

    public String getVERSION() {
        return this.VERSION;
    }

    public void setVERSION(String VERSION) {
        this.VERSION = VERSION;
    }

    public boolean isNEED_ECODE() {
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
    }

    public void setNEED_SESSION(boolean NEED_SESSION) {
        this.NEED_SESSION = NEED_SESSION;
    }

    public long getAccountType() {
        return this.accountType;
    }

    public void setAccountType(long accountType) {
        this.accountType = accountType;
    }

    public long getNamespace() {
        return this.namespace;
    }

    public void setNamespace(long namespace) {
        this.namespace = namespace;
    }

    /**
     * Example: namespace 5 and accountType 2 give a requestData string holding those two pairs,
     * alongside apiName, apiVersion "1.0", needEcode true and needSession true.
     */
    public Map<String, Object> toRequestMap() {
        Map map = new HashMap(8);
        map.put("apiVersion", this.VERSION);
        map.put("apiName", this.API_NAME);
        map.put("needEcode", Boolean.valueOf(this.NEED_ECODE));
        map.put("needSession", Boolean.valueOf(this.NEED_SESSION));
        JSONObject requestData = new JSONObject();
        requestData.put("namespace", Long.valueOf(this.namespace));
        requestData.put("accountType", Long.valueOf(this.accountType));
        map.put("requestData", requestData.toJSONString());
        return map;
    }
}
