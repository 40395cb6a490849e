/*
 * Holds the API name, the version, the ecode and session flags and one broadcaster id, each behind
 * a plain getter and setter that does no checking.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request for mtop.pelrerix.fee.queryitems, sent by LiveCommonBusiness.getGiftList. By default it
 * needs a session but no ecode.
 */
public class GiftListRequest implements IMTOPDataObject{
    /**
     * Defaults can be replaced per instance through setAPI_NAME and setVERSION, so one object
     * could name a different API or version.
     */
    private String API_NAME = "mtop.pelrerix.fee.queryitems";
    // 版本号
    private String VERSION = "1.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = false;
    // 是否需要session
    private boolean NEED_SESSION = true;

    /**
     * Stays 0 until setBroadcasterId is called; nothing here rejects 0 or negative ids.
     */
    private long broadcasterId = 0;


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

    public long getBroadcasterId() {
        return broadcasterId;
    }

    public void setBroadcasterId(long broadcasterId) {
        this.broadcasterId = broadcasterId;
    }

}
