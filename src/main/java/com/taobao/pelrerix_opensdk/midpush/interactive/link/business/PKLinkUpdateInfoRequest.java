/*
 * Request descriptor for updating PK info. It holds the API name, version and session/ecode flags
 * with accessors, plus public liveId, pkId and status fields that carry the update.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class PKLinkUpdateInfoRequest implements INetDataObject {

    private String API_NAME = "mtop.mediaplatform.linklive.updatePKInfo";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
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

    public String liveId;
    public String pkId;
    /**
     * status is a primitive int, so it stays 0 unless it is assigned, while unset liveId and pkId
     * stay null.
     */
    public int status;

}
