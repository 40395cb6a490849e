/*
 * The API name, version and session flags are fixed private fields that can only be read through
 * getters, beside the three ids that callers set.
 */
package com.taobao.taolive.room.business.token;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

/**
 * Request object of the activity make-token API (named after its response class).
 */
public class MtopMediaplatformActivityMakeTokenRequest implements INetDataObject {
    /**
     * These values never change after construction, because no setter is offered for them.
     */
    private String API_NAME = "mtop.mediaplatform.activity.makeToken";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = true;

    /**
     * Each id stays null until its setter runs; MakeTokenBusiness sets all three before it sends
     * the request.
     */
    private String liveId = null;
    private String itemId = null;
    private String anchorId = null;

    public String getAPI_NAME() {
        return API_NAME;
    }

    public String getVERSION() {
        return VERSION;
    }

    public boolean isNEED_ECODE() {
        return NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return NEED_SESSION;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }
}
