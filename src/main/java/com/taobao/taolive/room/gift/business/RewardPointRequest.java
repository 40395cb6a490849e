/*
 * Holds the settings and parameters for the call that reads a user's reward points of one type:
 * version 1.0, with ecode and session both required. The public fields are the request parameters,
 * and the four private settings have plain getters and setters.
 */
package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class RewardPointRequest implements INetDataObject {
    private String API_NAME = "mtop.taobao.rewardService.queryRewardPointByType";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String campaignId;
    public String userId;
    public String appkey;
    public int pointType;
    /**
     * RewardPointBusiness fills every parameter except this one, which stays null there.
     */
    public String attribute;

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
