/*
 * getGoods sends a caller-filled share item-list request with id 1 and
 * MtopIliadShareItemListResponse as the response type.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class IliadShareItemListBusiness extends BasePreStat {
    private static final String TAG = "IliadShareItemListBusiness";

    public IliadShareItemListBusiness(INetworkListener listener) {
        // Passes true as the base's second argument, the same as ContentPublishItemListBusiness.
        super(listener, true);
    }

    public void getGoods(MtopIliadShareItemListRequest contentPublishRequest) {
        startRequest(1, contentPublishRequest, MtopIliadShareItemListResponse.class);
    }
}
