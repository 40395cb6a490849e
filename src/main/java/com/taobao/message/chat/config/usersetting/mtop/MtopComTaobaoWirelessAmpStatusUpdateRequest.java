/*
 * Describes one MTOP request that updates a status for an account type and namespace, and turns
 * itself into a parameter map for the MTOP call. The API name, version and the encode and session
 * flags become top-level entries of that map. The four business fields are gathered into a
 * fastjson object and sent as one JSON string under requestData. Callers fill the fields through
 * the setters before calling toRequestMap, which reads the values as they are at that moment.
 */
package com.taobao.message.chat.config.usersetting.mtop;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmpStatusUpdateRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.com.taobao.wireless.amp.status.update";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    /**
     * Both ids start at 0 and are always written into requestData, so a request built without
     * setting them sends 0 for each.
     */
    private long accountType = 0L;
    private long namespace = 0L;
    /**
     * These start as null and are put into requestData as they stand when toRequestMap runs.
     */
    private String switchStatus = null;
    private String assistant = null;

    public MtopComTaobaoWirelessAmpStatusUpdateRequest() {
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

    public String getSwitchStatus() {
        return this.switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public String getAssistant() {
        return this.assistant;
    }

    public void setAssistant(String assistant) {
        this.assistant = assistant;
    }

    /**
     * Example: with namespace 5, accountType 2, switchStatus "1" and assistant "x", requestData
     * becomes one JSON string holding those four pairs, next to apiName, apiVersion "1.0",
     * needEcode true and needSession true. The initial capacity 8 leaves room for the five
     * top-level entries.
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
        requestData.put("switchStatus", this.switchStatus);
        requestData.put("assistant", this.assistant);
        map.put("requestData", requestData.toJSONString());
        return map;
    }
}
