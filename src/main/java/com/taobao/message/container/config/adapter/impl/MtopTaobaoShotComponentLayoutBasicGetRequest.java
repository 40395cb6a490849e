/*
 * Request object for the basic layout config call. It holds the API name and version, two flags
 * and three payload fields, but toParamData writes only clientSdkVersion, ext and pageList into
 * its JSON string. PageConfigAdapter's preFetchResource sets pageList to a JSON array of scene
 * names and the SDK version to 1. It then passes the name, the version and the toParamData result
 * to its request helper as separate values.
 */
package com.taobao.message.container.config.adapter.impl;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoShotComponentLayoutBasicGetRequest extends Object implements IMTOPDataObject {
    /**
     * mtop api name info
     **/
    private String API_NAME = "mtop.taobao.shot.component.layout.basic.get";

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
     * extension info
     **/
    private String ext = null;

    /**
     * sdk version
     **/
    private long clientSdkVersion = 0L;

    /**
     * pageList
     **/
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public long getClientSdkVersion() {
        return clientSdkVersion;
    }

    public void setClientSdkVersion(long clientSdkVersion) {
        this.clientSdkVersion = clientSdkVersion;
    }

    public String getPageList() {
        return pageList;
    }

    public void setPageList(String pageList) {
        this.pageList = pageList;
    }

    /**
     * pageList is already JSON text, so it is embedded as an escaped string, e.g.
     * {"clientSdkVersion":1,"pageList":"[\"chat\"]"}. ext stays null unless it is set, and
     * fastjson's default output drops null values.
     */
    public String toParamData() {
        com.alibaba.fastjson.JSONObject root = new com.alibaba.fastjson.JSONObject();

        root.put("clientSdkVersion", this.clientSdkVersion);
        root.put("ext", this.ext);
        root.put("pageList", this.pageList);

        return root.toJSONString();
    }
}
