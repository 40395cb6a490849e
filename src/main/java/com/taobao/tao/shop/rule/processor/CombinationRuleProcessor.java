package com.taobao.tao.shop.rule.processor;

import android.net.Uri;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

/**
 * A rule made of sub-rules that must all match (a collection needs only one); on a match the
 * outer rule's target is answered.
 */
public class CombinationRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        if (rule == null || rule.subRules == null || rule.subRules.isEmpty()) {
            return new Result();
        }
        for (TBUrlRule subRule : rule.subRules) {
            if (!RuleProcessCenter.process(subRule, url).isMatch) {
                return new Result();
            }
        }
        Result result = new Result();
        result.isMatch = true;
        result.isShop = true;
        result.target = rule.target;
        return result;
    }
}
