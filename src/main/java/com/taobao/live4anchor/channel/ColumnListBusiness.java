/*
 * Starts two network requests through the inherited startRequest, both sharing the listener given
 * to the constructor. getColumnList sends a ColumnListRequest with type 1, and getChannelForMarket
 * sends a channel query with type 0. Both replies are parsed as ColumnListResponse.
 */
package com.taobao.live4anchor.channel;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * 频道管理
 */
public class ColumnListBusiness extends BaseDetailBusiness {

    private final static String TAG = ColumnListBusiness.class.getSimpleName();

    public ColumnListBusiness(INetworkListener listener) {
        super(listener, true);
    }

    public void getColumnList() {
        ColumnListRequest request = new ColumnListRequest();
        startRequest(1, request, ColumnListResponse.class);
    }

    public void getChannelForMarket() {
        MtopMediaplatformVtradeQueryAllChannelRequest queryAllChannelRequest = new MtopMediaplatformVtradeQueryAllChannelRequest();
        // The response class is the same as in getColumnList, so only the integer type argument
        // tells the two calls apart.
        startRequest(0, queryAllChannelRequest, ColumnListResponse.class);

    }


}
