/*
 * Request object for the per-session layout config call. It keeps the API name, version and two
 * flags beside three payload fields; toParamData writes only clientSdkVersion, sessionListStr and
 * pageList as JSON. PageConfigAdapter's fetchResource fills pageList and sessionListStr with two
 * JSON arrays built in the same scene order, so entry i of each describes the same scene. It reads
 * the name and version through the getters.
 */
package com.taobao.message.container.config.adapter.impl;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoShotComponentLayoutChatGetRequest extends Object implements IMTOPDataObject {
    /**
     * mtop api name info
     **/
    private String API_NAME = "mtop.taobao.shot.component.layout.chat.get";

    /**
     * mtop api version
     **/
    private String VERSION = "1.0";

    /**
     * mtop api need ecode
     **/
    private boolean NEED_ECODE = true;

    /**
     * mtop api need session
     **/
    private boolean NEED_SESSION = true;

    /**
     * sdk version
     **/
    private long clientSdkVersion = 0L;

    /**
     * biz扩展信息
     **/
    private String sessionListStr = null;

    /**
     * JSON array text of normalised page keys, index-aligned with sessionListStr; null until set.
     */
    private String pageList = null;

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

    public long getClientSdkVersion() {
        return clientSdkVersion;
    }

    public void setClientSdkVersion(long clientSdkVersion) {
        this.clientSdkVersion = clientSdkVersion;
    }

    public String getSessionListStr() {
        return sessionListStr;
    }

    public void setSessionListStr(String sessionListStr) {
        this.sessionListStr = sessionListStr;
    }

    public String getPageList() {
        return pageList;
    }

    public void setPageList(String pageList) {
        this.pageList = pageList;
    }

    /**
     * Both list fields already hold JSON text and are embedded as escaped strings, e.g. pageList
     * ["chat"] appears as "[\"chat\"]". A field left null is dropped by fastjson's default output.
     */
    public String toParamData() {
        com.alibaba.fastjson.JSONObject root = new com.alibaba.fastjson.JSONObject();

        root.put("clientSdkVersion", this.clientSdkVersion);
        root.put("sessionListStr", this.sessionListStr);
        root.put("pageList", this.pageList);
        return root.toJSONString();
    }
}
