/*
 * Parameterless request for the publish tab list that holds only the API name, version and two
 * boolean flags, each with a getter and setter. PublishTabListBusiness changes none of them, so
 * the initial values below are exactly what it sends.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PublishTabListRequest implements INetDataObject {

    private String API_NAME = "mtop.taobao.content.ic.live.publish.tab.list";
    private String VERSION = "2.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * Leaves every field at its initializer value.
     */
    public PublishTabListRequest() {
    }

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
