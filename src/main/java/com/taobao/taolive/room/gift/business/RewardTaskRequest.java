/*
 * Holds the settings and parameters for the call that creates a reward task: version 1.0, with
 * ecode and session both required. RewardTaskBusiness fills every public field except the two
 * flags and asac, which keep the values declared here. The outside order id comes from the earlier
 * order-id call.
 */
package com.taobao.taolive.room.gift.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.Map;

public class RewardTaskRequest implements INetDataObject {
    private String API_NAME = "mtop.taobao.rewardService.createRewardTask";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;
    public String campaignId;
    public String appkey;
    public String userId;
    public String outOrderId;
    public String activityId;
    /**
     * RewardTaskBusiness sets the keys comboNum, groupChatNum, senderNick and price, all as
     * strings.
     */
    public Map<String,String> bizMap;

    public String talentId;
    public boolean needUserPoint = true;
    public boolean needOutOrderId = false;
    public String asac = "YOUR_ASAC_CODE";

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
