/*
 * Fetches the publish tab list: each request call builds a fresh PublishTabListRequest with its
 * default API name and version, then starts it with id 0 and PublishTabListResponse.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PublishTabListBusiness extends BasePreStat {

    public PublishTabListBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void request() {
        PublishTabListRequest request = new PublishTabListRequest();
        startRequest(0, request, PublishTabListResponse.class);
    }
}
