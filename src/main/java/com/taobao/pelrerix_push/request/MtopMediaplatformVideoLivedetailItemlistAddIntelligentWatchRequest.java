/*
 * Request object for the itemlist.addIntelligentWatch mtop API at version 1.0, holding an item id,
 * levelOneCat, a creator id, a type, a live id and a platform string, with both ecode and session
 * flags starting off. It is meant for NetworkRequest.sendRequest, which hands it to
 * RemoteBusiness.build.
 */
package com.taobao.pelrerix_push.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopMediaplatformVideoLivedetailItemlistAddIntelligentWatchRequest  implements IMTOPDataObject {
    private String API_NAME = "mtop.mediaplatform.video.livedetail.itemlist.addIntelligentWatch";
    private String VERSION = "1.0";

    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    /**
     *
     描述：宝贝ID
     类型：Long
     */
    private long itemId = 0;

    /**
     * levelOneCat stays 0 unless set, and this class gives 0 no special meaning.
     */
    private long levelOneCat = 0;

    /**
     *
     描述：创建者ID
     类型：Long
     */
    private long creatorId = 0;

    /**
     * type is a long here, while the messinfo request holds its type as a String.
     */
    private long type = 0;

    /**
     *
     描述：直播ID
     类型：Long
     */
    private long liveId = 0;

    /**
     * platform is the only String parameter besides the API name and version, and it stays null
     * until setPlatform is called.
     */
    private String platform = null;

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

    public long getLevelOneCat() {
        return levelOneCat;
    }

    public void setLevelOneCat(long levelOneCat) {
        this.levelOneCat = levelOneCat;
    }

    public long getCreatorId() {
        return creatorId;
    }

    /**
     * creatorId is a long here but a String in the messinfo and livedetail requests.
     */
    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
