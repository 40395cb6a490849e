/*
 * Matches the URL's lowercased host against the rule's content, either as a regex found anywhere
 * in the host or as exact text. A hit marks the Result as a matching shop with the rule's target.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.util.RuleRegexChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HostRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String host = url.getHost();
        // A URL without a host, such as a relative one, can never match.
        if (TextUtils.isEmpty(host)) {
            return result;
        }
        // Content compared exactly must be lowercase, because only the host is folded here.
        host = host.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(host);
            // A partial hit counts: pattern "shop" matches host "a.shop.b".
            isMatch = matcher.find();
        } else {
            isMatch = host.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
