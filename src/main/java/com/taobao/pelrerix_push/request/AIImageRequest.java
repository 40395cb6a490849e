/*
 * Request object for the mtop API named in API_NAME at VERSION. It carries an item id, two
 * animation URLs, a live id and a timestamp as private fields with getters and setters. It
 * implements IMTOPDataObject, so it can be handed to NetworkRequest.sendRequest, which passes it
 * to RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AIImageRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.live.AIImage";
    private String VERSION = "2.0";

    /**
     * Both flags start false here, unlike the endlive and hasright requests, and can change only
     * through their setters.
     */
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     *
     描述：宝贝id
     类型：Long
     */
    private long itemId = 0;

    /**
     * Both URLs stay null unless set, and nothing in this class checks their form.
     */
    private String animateAlgUrl = null;
    private String animateUrl = null;
    /**
     *
     描述：直播id
     类型：Long
     */
    private long liveId = 0;

    /**
     * Left at 0 unless the caller sets it; this class fixes no unit for it.
     */
    private long timestamp = 0;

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

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getAnimateAlgUrl() {
        return animateAlgUrl;
    }

    public void setAnimateAlgUrl(String animateAlgUrl) {
        this.animateAlgUrl = animateAlgUrl;
    }

    public String getAnimateUrl() {
        return animateUrl;
    }

    public void setAnimateUrl(String animateUrl) {
        this.animateUrl = animateUrl;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
