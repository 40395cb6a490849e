/*
 * Request object for the endlive mtop API at version 1.0 whose only parameter is a live id, which
 * starts at 0 until set. It is passed to NetworkRequest.sendRequest and on to
 * RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveEndliveRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.endlive";
    private String VERSION = "1.0";

    /**
     * Both flags default to true, so the request is marked as needing ecode and a session unless a
     * setter clears them.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    /**
     *
     描述：直播间Id
     类型：Long
     */
    private long liveId = 0;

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

    public long getLiveId() {
        return liveId;
    }

    /**
     * Accepts any long, including 0 or a negative value, without checks.
     */
    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
