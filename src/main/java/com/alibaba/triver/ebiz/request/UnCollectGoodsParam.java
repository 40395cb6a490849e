/*
 * Parameters for removing one item from the favorites. The constructor stores the item id and
 * fixes the API, version 1.0 and the flags. toMap sends the id together with favType "1".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UnCollectGoodsParam extends RequestParams {
    private String mItemId;
    private int mFavType = 1;

    public UnCollectGoodsParam(String itemId) {
        this.mItemId = itemId;
        this.needEncode = true;
        this.needLogin = true;
        this.api = "com.taobao.mcl.fav.delCollects";
        this.version = "1.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> requestParams = new HashMap<>();
        // The single item id goes under the plural key itemIds, unlike the itemId key that
        // CollectGoodsParam uses.
        requestParams.put("itemIds", mItemId);
        requestParams.put("favType", String.valueOf(mFavType));
        return requestParams;
    }
}
