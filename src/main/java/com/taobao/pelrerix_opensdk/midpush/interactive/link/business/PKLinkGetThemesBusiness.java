/*
 * Wraps the network call that fetches the live PK theme list. request sends the caller's request
 * with id 0 and maps the reply to PKLinkGetThemesResponse, and results go to the constructor's
 * listener.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * 获取直播pk主题列表
 */

public class PKLinkGetThemesBusiness extends BaseDetailBusiness {

    public PKLinkGetThemesBusiness(INetworkListener INetworkListener) {
        super(INetworkListener);
    }

    public void request(PKLinkGetThemesRequest mtopPkLinkGetThemesRequest) {
        startRequest(0, mtopPkLinkGetThemesRequest,
            PKLinkGetThemesResponse.class);
    }
}
