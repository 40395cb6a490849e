/*
 * Request data object for the wait-push item add API. It pairs an item with a live session and an
 * optional publish string, and both flags start true. Its getters and setters are plain field
 * access with no conversion, so each getter returns exactly what was last set.
 */
package com.taobao.pelrerix_opensdk.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * itemId and liveId default to 0, and publishParam to null; nothing here validates them.
 * AnchorItemBusiness.addWaitPushItem sends this with true as the third sendRequest argument.
 */
public class MtopTaobaoDreamwebLiveWaitPushItemAddRequest implements IMTOPDataObject {

    private String API_NAME = "mtop.taobao.dreamweb.live.wait.push.item.add";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = true;

    private boolean NEED_SESSION = true;

    /**
     * The two long ids are kept in separate fields. Swapping the arguments of setItemId and
     * setLiveId still compiles, since both take a long.
     */
    private long itemId = 0;

    /**
     * An opaque string that this class never parses or checks.
     */
    private java.lang.String publishParam = null;

    private long liveId = 0;

    public java.lang.String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(java.lang.String value) {
        this.API_NAME = value;
    }

    public java.lang.String getVERSION() {
        return VERSION;
    }

    public void setVERSION(java.lang.String value) {
        this.VERSION = value;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean value) {
        this.NEED_ECODE = value;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean value) {
        this.NEED_SESSION = value;
    }

    public void setItemId(long value) {
        this.itemId = value;
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setPublishParam(java.lang.String value) {
        this.publishParam = value;
    }

    public java.lang.String getPublishParam() {
        return this.publishParam;
    }

    public void setLiveId(long value) {
        this.liveId = value;
    }

    public long getLiveId() {
        return this.liveId;
    }

}
