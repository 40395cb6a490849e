/*
 * Parameter holder for updating a live's push feature, carrying a live id and a feature String. By
 * default it asks for neither ecode nor session, and it is the only one of these request types
 * with both flags off.
 */
package com.taobao.live4anchor.live.business;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformLiveUpdatePushFeatureRequest implements IMTOPDataObject{
    // API name
    private String API_NAME = "mtop.mediaplatform.live.updatePushFeature";
    // 版本号
    private String VERSION = "1.0";
    // 是否需要ECODE
    private boolean NEED_ECODE = false;
    // 是否需要session
    private boolean NEED_SESSION = false;

    /**
     * Stays 0 until setLiveId is called; no check rejects 0.
     */
    private long liveId = 0;

    /**
     * Stored as given, as an opaque String; null until setPushFeature is called.
     */
    private String pushFeature = null;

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

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getPushFeature() {
        return pushFeature;
    }

    public void setPushFeature(String pushFeature) {
        this.pushFeature = pushFeature;
    }
}
