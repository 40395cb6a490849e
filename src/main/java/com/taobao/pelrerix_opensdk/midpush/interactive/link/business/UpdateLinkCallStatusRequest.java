/*
 * Request descriptor for the link-call status update. It holds the API name, version and
 * session/ecode flags with accessors, plus a public status field that carries the new value.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class UpdateLinkCallStatusRequest implements INetDataObject {

    private String API_NAME = "mtop.taobao.dreamweb.anchor.setting.update.link.call.status";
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

    /**
     * As a primitive int, status is 0 unless the caller assigns it. Instances of this request are
     * what LinkCallStatusUpdater.updateCallStatus accepts.
     */
    public int status;

}
