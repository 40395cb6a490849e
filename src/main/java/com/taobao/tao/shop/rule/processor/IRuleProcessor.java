package com.taobao.tao.shop.rule.processor;

import android.net.Uri;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

/**
 * One kind of URL rule (chosen by TBUrlRule.type in RuleProcessCenter): checks the URL against the
 * rule and answers a Result, not matching when the rule does not apply.
 */
public interface IRuleProcessor {

    Result executor(TBUrlRule rule, Uri url);
}
