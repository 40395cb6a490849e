/*
 * Request object for the livedetail mtop API at version 3.0, carrying extend JSON, a creator id
 * and a live id as strings plus an isDuke value, for NetworkRequest.sendRequest to pass on to
 * RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveLivedetailRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.livedetail";
    private String VERSION = "3.0";

    /**
     * This is the only request class here with ecode off and session on.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * 描述：扩展json
     * 类型：String
     */
    private String extendJson = null;

    /**
     * 描述：创建者ID
     * 类型：String
     */
    private String creatorId = null;

    /**
     * 描述：直播间ID
     * 类型：String
     */
    private String liveId = null;

    /**
     * Held as the string "true" rather than a boolean, and it has no getter or setter, so it keeps
     * this value for the object's whole life.
     */
    private String isDuke = "true";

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

    public String getExtendJson() {
        return extendJson;
    }

    public void setExtendJson(String extendJson) {
        this.extendJson = extendJson;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getLiveId() {
        return liveId;
    }

    /**
     * liveId is a String here, while the other request classes hold it as a long.
     */
    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
