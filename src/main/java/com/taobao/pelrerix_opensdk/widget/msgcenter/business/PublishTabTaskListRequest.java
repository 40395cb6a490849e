/*
 * Request for the task sub-tab list. Besides the API name, version and two flags, which follow the
 * same pattern as the sibling requests, it carries a tab type and a platform, all private and
 * reached through getter and setter pairs.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PublishTabTaskListRequest implements INetDataObject {

    private String API_NAME = "mtop.taobao.dreamweb.live.item.sub.tab.list";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     * The defaults 24 and "mobile" match what PublishTabTaskListBusiness.request sets explicitly,
     * so a request built here alone already carries them.
     */
    private int tabType = 24;
    private String platform = "mobile";

    /**
     * Leaves every field at its initializer value.
     */
    public PublishTabTaskListRequest() {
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

    public int getTabType() {
        return tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
