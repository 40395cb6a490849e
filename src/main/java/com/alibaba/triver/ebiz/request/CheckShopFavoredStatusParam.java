/*
 * Parameters for the follow-state check of a public account. The constructor stores the account id
 * and fixes the API, version and flags. toMap sends the id as pubAccountId, together with
 * accountType.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class CheckShopFavoredStatusParam extends RequestParams {
    private String mPubAccountId;
    /**
     * Kept as the String "1", unlike the int accountType in FavorShopParam, so it goes into the
     * map without conversion.
     */
    private String accountType = "1";

    public CheckShopFavoredStatusParam(String pubAccountId) {
        this.mPubAccountId = pubAccountId;
        this.needEncode = true;
        this.needLogin = true;
        this.api = "mtop.cybertron.follow.detail";
        this.version = "2.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("pubAccountId", mPubAccountId);
        requestParams.put("accountType", accountType);
        return requestParams;
    }
}
