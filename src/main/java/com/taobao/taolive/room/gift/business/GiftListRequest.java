/*
 * Holds the settings for the gift item query call: version 1.0, with neither ecode nor session
 * required, unlike the reward requests beside it. The four settings sit behind plain getters and
 * setters.
 */
package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class GiftListRequest implements INetDataObject {
    private String API_NAME = "mtop.pelrerix.fee.queryitems";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * The only request parameter; nothing in these files assigns it.
     */
    public String userId;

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
}
