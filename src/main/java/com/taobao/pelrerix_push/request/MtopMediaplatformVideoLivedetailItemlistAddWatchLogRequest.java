/*
 * Request object for the itemlist.addWatchLog mtop API at version 1.0, holding alVer, a creator
 * id, a client version and a live id, with ecode and session flags both off; it is passed to
 * NetworkRequest.sendRequest and on to RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformVideoLivedetailItemlistAddWatchLogRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.video.livedetail.itemlist.addWatchLog";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * alVer is an unvalidated string, null until setAlVer is called.
     */
    private String alVer = null;
    /**
     * creatorId is a long starting at 0, matching the addIntelligentWatch request rather than the
     * String form used by messinfo.
     */
    private long creatorId = 0;

    /**
     *
     描述：客户端版本
     类型：String
     */
    private String clientVersion = null;

    /**
     *
     描述：直播间ID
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

    public String getAlVer() {
        return alVer;
    }

    public void setAlVer(String alVer) {
        this.alVer = alVer;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    /**
     * Stores the client version string as given, without checking its format.
     */
    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }
}
