/*
 * Serializable carrier that pairs a business data string with a risk rule set string.
 */
package com.alibaba.security.wukong.rule;

import java.io.Serializable;

public class RuleData implements Serializable {

    /**
     * 业务数据
     */
    public String bc;

    /**
     * 风险规则集合数据
     */
    public String ruleSet;
}
