/*
 * Request object for the settings query, carrying only the API name, version and two flags, which
 * the network layer reads through the getters.
 */
package com.taobao.live4anchor.live.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class AnchorSettingQueryRequest implements INetDataObject {
    /**
     * These defaults live on each instance and can be replaced through the setters before
     * AnchorSettingQueryTask sends the object. The class declares no query parameters of its own,
     * so the call relies on session data only.
     */
    private String API_NAME = "mtop.taobao.dreamweb.anchor.setting.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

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
}
