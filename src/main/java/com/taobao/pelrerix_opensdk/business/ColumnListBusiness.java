/*
 * Issues two queries through BaseNetworkBusiness, and both replies are parsed as
 * ColumnListResponse. The column-list query starts with leading argument 1 and the all-channels
 * query with 0, so the request type and that int are what separate them.
 */
package com.taobao.pelrerix_opensdk.business;

import com.valtebex.taolive.sdk.business.BaseNetworkBusiness;
import com.taobao.live4anchor.channel.ColumnListRequest;
import com.taobao.live4anchor.channel.ColumnListResponse;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class ColumnListBusiness extends BaseNetworkBusiness{
    private static final String TAG = "c";

    public ColumnListBusiness(INetworkListener networkListener) {
        // Unlike the other BaseNetworkBusiness subclasses here, this one passes true as a second
        // constructor argument.
        super(networkListener, true);
    }

    public void queryColumnList(){
        ColumnListRequest columnListRequest = new ColumnListRequest();
        startRequest(1, columnListRequest, ColumnListResponse.class);
    }

    /**
     * 查询所有频道
     */
    public void queryAllChannels() {
        MtopMediaplatformVtradeQueryAllChannelRequest request = new MtopMediaplatformVtradeQueryAllChannelRequest();
        startRequest(0, request, ColumnListResponse.class);
    }
}
