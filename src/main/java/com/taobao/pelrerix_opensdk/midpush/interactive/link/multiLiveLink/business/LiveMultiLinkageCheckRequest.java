/*
 * Request body for the multi-link invite check call; the private fields set the endpoint, and the
 * public fields are the call parameters.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * 连麦权限校验接口
 */
public class LiveMultiLinkageCheckRequest implements INetDataObject {
    /**
     * The default API name and version 1.0 select the endpoint. NEED_SESSION true and NEED_ECODE
     * false state whether the call needs a login session. The setters can change any of these per
     * instance.
     */
    private String API_NAME  = "mtop.taobao.dreamweb.live.linkage.multi.invite.check";
    private String VERSION   = "1.0";
    private boolean NEED_ECODE   = false;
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
     * Channel, live room and linked user for the check. Each stays null unless the caller sets it.
     */
    public String channelId;

    public String liveId;

    public String linkUId;
}
