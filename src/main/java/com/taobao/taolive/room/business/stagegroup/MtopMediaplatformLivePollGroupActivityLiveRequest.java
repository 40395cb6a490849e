/*
 * Holds the group activity poll request: an API name, a version, two flags that default to false,
 * and the live id, each with a getter and setter. PollGroupActivityLiveBusiness sets only the live
 * id before passing the object to startRequest, so the other values go out with their defaults. A
 * null live id is the initial state, but the sender never lets an empty id reach this object.
 */
package com.taobao.taolive.room.business.stagegroup;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopMediaplatformLivePollGroupActivityLiveRequest implements INetDataObject{
    private String API_NAME = "mtop.mediaplatform.live.pollGroupActivityLive";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String liveId = null;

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

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
