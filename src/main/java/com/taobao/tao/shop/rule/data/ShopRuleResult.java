package com.taobao.tao.shop.rule.data;

import java.io.Serializable;

/**
 * 店铺处理规则结果
 */

public class ShopRuleResult implements Serializable {

    /**
     * 匹配成功后处理url
     */
    public String url;

    /**
     * 是否匹配这个规则
     */
    public boolean isRuleMatched = false;
}
