/*
 * Fetches the task sub-tab list by building a new PublishTabTaskListRequest on each call and
 * starting it with id 0.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class PublishTabTaskListBusiness extends BasePreStat {

    public PublishTabTaskListBusiness(INetworkListener iNetworkListener) {
        super(iNetworkListener);
    }

    public void request() {
        PublishTabTaskListRequest request = new PublishTabTaskListRequest();
        // These two setters repeat the field initializers, 24 and "mobile", so the values sent are
        // the same either way.
        request.setTabType(24);
        request.setPlatform("mobile");
        startRequest(0, request, PublishTabTaskListResponse.class);
    }
}
