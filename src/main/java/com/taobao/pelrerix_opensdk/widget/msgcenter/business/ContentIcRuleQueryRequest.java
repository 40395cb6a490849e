/*
 * Request object for the rule-query call. The private API name, version and two boolean flags are
 * read through getter and setter pairs. The public fields carry the query parameters, which
 * callers fill in before passing the object to ContentIcRuleQueryBusiness.request.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class ContentIcRuleQueryRequest implements INetDataObject {
    private String API_NAME = "mtop.taobao.content.ic.rule.query";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String channelId;
    public String columnId;
    /**
     * activityId defaults to 0, type to 1 and roomTypeId to "0", so an unfilled request still
     * carries these values, while channelId, columnId and liveId stay null unless set.
     */
    public long activityId = 0;
    public int type = 1;
    public String roomTypeId = "0";
    public String liveId;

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
