/*
 * getGoods sends a caller-filled item-list request with id 1 and ContentPublishItemListResponse as
 * the response type.
 */
package com.taobao.pelrerix_opensdk.widget.msgcenter.business.mtop.getsharegoods;

import com.valtebex.taolive.sdk.business.BasePreStat;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;

public class ContentPublishItemListBusiness extends BasePreStat {
    private static final String TAG = "ContentPublishItemListBusiness";

    public ContentPublishItemListBusiness(INetworkListener listener) {
        // Passes true as the base's second argument, unlike the single-argument constructors of
        // the tab and rule businesses.
        super(listener, true);
    }

    public void getGoods(ContentPublishItemListRequest contentPublishRequest) {
        startRequest(1, contentPublishRequest, ContentPublishItemListResponse.class);
    }
}
