/*
 * Request parameters for adding items to the cart. The constructor fixes the API name, version and
 * flags, and toMap sends itemIds and exts unchanged as strings, nulls included.
 */
package com.alibaba.triver.ebiz.request;

import com.alibaba.triver.kit.api.model.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class AddToCartParams extends RequestParams {
    /**
     * 商品 ID
     */
    public String itemIds = null;

    /**
     * 加购信息
     */
    public String exts = null;

    public AddToCartParams() {
        this.api = "mtop.tmall.retail.cart.new.add";
        this.version = "1.0";
        this.needEncode = true;
        this.needLogin = true;
    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> params = new HashMap<>();
        params.put("itemIds", itemIds);
        params.put("exts", exts);
        return params;
    }
}
