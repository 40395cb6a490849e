/*
 * Carries the outcome of matching one URL against a rule. Each processor shown sets isMatch,
 * isShop and target together, and only on a match.
 */
package com.taobao.tao.shop.rule.data;

import java.io.Serializable;

public class Result implements Serializable {

    /**
     * 目标
     */
    public String target;

    /**
     * 这个字段标识当前url匹配成功的规则name
     *
     */
    public String name;

    /**
     * 是否是店铺
     */
    public boolean isShop = false;

    /**
     * 是否匹配
     */
    public boolean isMatch = false;

    /**
     * 匹配成功后需要采取的适配策略
     */
    public String actionAfterMatch;

}
