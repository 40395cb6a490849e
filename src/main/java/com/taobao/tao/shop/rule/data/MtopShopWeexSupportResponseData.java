/*
 * Serializable holder of a shop's Weex support flag, shop id, seller id and cache time.
 */
package com.taobao.tao.shop.rule.data;

import java.io.Serializable;

@Deprecated
public class MtopShopWeexSupportResponseData implements Serializable {
    public String supportWeexShop;

    public String shopId;

    public String sellerId;

    public long cacheTime;
}
