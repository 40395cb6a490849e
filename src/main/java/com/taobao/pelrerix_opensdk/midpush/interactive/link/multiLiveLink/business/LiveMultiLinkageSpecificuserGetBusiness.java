/*
 * Sends the request that asks whether one user supports multi-link, through the inherited
 * startRequest with type 0 and LiveMultiLinkageSpecificuserGetResponse as the reply class.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.multiLiveLink.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

/**
 * 查询一个用户是否支持多连接口
 */
public class LiveMultiLinkageSpecificuserGetBusiness extends BasePreStat {
    public LiveMultiLinkageSpecificuserGetBusiness(INetworkListener networkListener) {
        super(networkListener);
    }

    public void getSpecificUser(LiveMultiLinkageSpecificuserGetRequest request) {
        startRequest(0, request, LiveMultiLinkageSpecificuserGetResponse.class);
    }
}
