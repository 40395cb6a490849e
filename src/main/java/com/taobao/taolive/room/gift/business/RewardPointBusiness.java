/*
 * Queries the signed-in user's reward points for one campaign and app key, passing the given
 * listener on to the base business.
 */
package com.taobao.taolive.room.gift.business;

import com.gardelix.adapter.UserAccountAdapter;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

public class RewardPointBusiness extends BaseDetailBusiness {
    public String campaignId;
    public String appkey;

    public RewardPointBusiness(String campaignId, String appkey, INetworkListener networkListener) {
        super(networkListener);
        this.campaignId = campaignId;
        this.appkey = appkey;
    }


    public void queryRewardPoint(){
        RewardPointRequest getRewardPointRequest = new RewardPointRequest();
        getRewardPointRequest.appkey = appkey;
        getRewardPointRequest.campaignId = campaignId;
        getRewardPointRequest.pointType = 1;
        // The user id is read at call time, so each query uses whoever is signed in when it runs;
        // pointType stays fixed at 1.
        getRewardPointRequest.userId = UserAccountAdapter.getInstance().getUserId();
        startRequest(1, getRewardPointRequest, RewardPointResponse.class);
    }
}
