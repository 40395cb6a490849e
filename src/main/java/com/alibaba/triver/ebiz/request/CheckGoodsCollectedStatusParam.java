/*
 * Parameters for checking the favorite state of one item. The constructor stores the item id and
 * fixes the API, version and flags. toMap sends itemId with favType, whose fixed int 1 is sent as
 * the string "1".
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class CheckGoodsCollectedStatusParam extends RequestParams {
    private String mItemId;
    private int mFavType = 1;

    public CheckGoodsCollectedStatusParam(String itemId) {
        this.mItemId = itemId;
        this.needEncode = true;
        this.needLogin = true;
        this.api = "com.taobao.mcl.fav.checkcollect";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("itemId", mItemId);
        requestParams.put("favType", String.valueOf(mFavType));
        return requestParams;
    }
}
