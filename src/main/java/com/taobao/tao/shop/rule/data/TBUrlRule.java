/*
 * Describes one URL rule. type picks the processor in RuleProcessCenter, regex decides through
 * RuleRegexChecker whether content is a pattern or exact text, and subRules nests further rules.
 */
package com.taobao.tao.shop.rule.data;

import java.io.Serializable;
import java.util.ArrayList;

public class TBUrlRule implements Serializable {

    /**
     * 是否是正则,指是否是正则,表达式,如果rule定义是collection,这里没有这个字段
     */
    public String regex;
    /**
     * rule类型
     */
    public String type;
    /**
     * 目标
     */
    public String target;
    /**
     * 具体的匹配内容
     */
    public String content;
    /**
     * collection类型的字段
     * 一个集合,里面有 1到N个 rule定义
     */
    public ArrayList<TBUrlRule> subRules;
    /**
     * 这个字段标识匹配成功的规则name
     */
    public String name;
}
