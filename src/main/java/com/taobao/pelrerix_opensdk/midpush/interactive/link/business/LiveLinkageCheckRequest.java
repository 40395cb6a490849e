package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Parameter object for the "mtop.taobao.dreamweb.live.linkage.check" call at version 1.1, with a
 * session required and NEED_ECODE off. Unlike the endpoint fields, the query values linkUId,
 * liveId and pkType are public fields with no accessors.
 */
public class LiveLinkageCheckRequest implements INetDataObject {

    private String API_NAME = "mtop.taobao.dreamweb.live.linkage.check";
    private String VERSION = "1.1";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;


    public String linkUId;

    public String liveId;

    /**
     * 0 unless assigned; the strings above default to null.
     */
    public int pkType;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public void setAPI_NAME(String aPI_NAME) {
        API_NAME = aPI_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public void setVERSION(String vERSION) {
        VERSION = vERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public void setNEED_ECODE(boolean nEED_ECODE) {
        NEED_ECODE = nEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public void setNEED_SESSION(boolean nEED_SESSION) {
        NEED_SESSION = nEED_SESSION;
    }
}
