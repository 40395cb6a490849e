/*
 * Parameters for following a shop's public account. The constructor stores the account id and
 * fixes the API, version 3.0 and the flags. toMap sends pubAccountId, accountType and originBiz.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class FavorShopParam extends RequestParams {
    private String mAccountId;
    private int accountType = 1;
    private String originBiz = "shoutao_miniapp";

    public FavorShopParam(String accountId) {
        this.mAccountId = accountId;
        this.needEncode = true;
        this.needLogin = true;
        this.api = "mtop.taobao.social.follow.weitao.add";
        this.version = "3.0";
    }

    @Override
    public Map<String, Object> toMap() {
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("pubAccountId", mAccountId);
        // The int accountType is converted to the string "1" before it is sent, which matches the
        // form used by the status check.
        requestParams.put("accountType", String.valueOf(accountType));
        requestParams.put("originBiz", originBiz);
        return requestParams;
    }
}
