/*
 * Holds the API name, version, encode and session flags plus the caller's access key and token for
 * the sync rebase call, and flattens them into one map through toRequestMap. The four call
 * settings become top-level entries, while key and token are packed together into a JSON string
 * under requestData.
 */
package com.taobao.message.launcher.init.sync.datatype.imcmd.command;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopComTaobaoWirelessAmp2CommandSyncRebaseRequest implements IMTOPDataObject {

        /**
         * Defaults for the call; the setters can replace them per instance, and toRequestMap reads
         * whatever values are set when it runs.
         */
        private String API_NAME = "mtop.com.taobao.wireless.amp2.command.sync.rebase";
        private String VERSION = "1.0";
        private boolean NEED_ECODE = false;
        private boolean NEED_SESSION = false;

    /**
     * 接入方账号名
     */
    private String accessKey = null;

    /**
     * 接入方身份认证令牌
     */
    private String accessToken = null;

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

    /**
     * 接入方账号名
     */
    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * 接入方身份认证令牌
     */
    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Map<String, Object> toRequestMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("apiVersion", VERSION);
        map.put("apiName", API_NAME);
        map.put("needEcode", NEED_ECODE);
        map.put("needSession", NEED_SESSION);
        // Key and token travel as one JSON text under requestData rather than as separate map
        // entries.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accessKey", accessKey);
        jsonObject.put("accessToken", accessToken);
        map.put("requestData", jsonObject.toJSONString());
        return map;
    }
}
