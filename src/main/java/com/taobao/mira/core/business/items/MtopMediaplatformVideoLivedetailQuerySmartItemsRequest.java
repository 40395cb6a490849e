/*
 * Holds the parameters of the smart-items query: an API name, a version, two request flags, the
 * live room id and a flag for receiving all goods. LiveItemsApi.fetch takes an instance and
 * converts it with NetUtils before sending. Every value can be changed through its setter.
 */
package com.taobao.mira.core.business.items;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class MtopMediaplatformVideoLivedetailQuerySmartItemsRequest implements INetDataObject {
    private String API_NAME = "mtop.mediaplatform.video.livedetail.querySmartItems";
    private String VERSION = "1.0";
    private boolean NEED_ECODE=true;
    private boolean NEED_SESSION=true;
    /**
     * Stays null until setLiveId is called; nothing in this class checks it before the request is
     * converted.
     */
    private String  liveId=null;

    /**
     * Defaults to false; its getter uses the get prefix rather than is, unlike the two flags
     * above.
     */
    private boolean receiveAllGoods = false;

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
        return this.NEED_ECODE;
    }

    public void setNEED_ECODE(boolean NEED_ECODE) {
        this.NEED_ECODE = NEED_ECODE;
    }

    public boolean isNEED_SESSION() {
        return this.NEED_SESSION;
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

    public boolean getReceiveAllGoods() {
        return receiveAllGoods;
    }

    public void setReceiveAllGoods(boolean receiveAllGoods) {
        this.receiveAllGoods = receiveAllGoods;
    }
}
