/*
 * Runs the sub-rules of a collection rule in order through RuleProcessCenter and stops at the
 * first match. It returns that match, or, if nothing matches, the last sub-rule's non-matching
 * result.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

/**
 * 集合规则: 依次执行subRules, 返回第一个匹配的结果
 */

public class CollectionRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        if (rule == null) {
            return new Result();
        }
        Result result = null;
        for (TBUrlRule subRule : rule.subRules) {
            result = RuleProcessCenter.process(subRule, url);
            if (result.isMatch) {
                break;
            }
        }
        // An empty subRules list leaves result null, so the caller gets a fresh non-matching
        // Result.
        if (result == null) {
            return new Result();
        }
        if (result.isMatch) {
            //子规则匹配并带有target时,改用外部rule的target
            if (!TextUtils.isEmpty(result.target)) {
                result.target = rule.target;
            }
        }
        return result;
    }
}
