/*
 * Parameter holder for the live itemsubvideo stop call, with the same version and flags as the
 * start request. Besides item ids, business scene and live id, it also carries a push URL and an
 * action string. All values go through plain getters and setters with no validation.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveItemsubvideoStopRequest implements IMTOPDataObject{
    // API name
    private String API_NAME = "mtop.mediaplatform.live.itemsubvideo.stop";
    // 版本号
    private String VERSION = "2.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = true;
    // 是否需要session
    private boolean NEED_SESSION = true;

    /**
     * Present only here, not on the start request; null until setPushUrl is called.
     */
    private String pushUrl = null;

    private String itemIds = null;

    /**
     * A free-form String with no check against a set of allowed values; null until set.
     */
    private String action = null;

    private String bizScene = null;

    /**
     * A primitive long, so an unset id is 0 rather than null.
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

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getItemIds() {
        return itemIds;
    }

    public void setItemIds(String itemIds) {
        this.itemIds = itemIds;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBizScene() {
        return bizScene;
    }

    public void setBizScene(String bizScene) {
        this.bizScene = bizScene;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
