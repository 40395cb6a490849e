package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.util.RuleRegexChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRuleProcessor implements IRuleProcessor {

    /**
     * Matches host and path joined without a separator, lowercased, against the rule's content,
     * either as a regex or as exact text. A hit marks the Result as a matching shop with the
     * rule's target.
     */
    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String h = url.getHost();
        String p = url.getPath();
        // Scheme, query and fragment are left out. For example, host "A" with path "/b" gives
        // "A/b", which is compared as "a/b".
        String u = h + p;
        if (TextUtils.isEmpty(u)) {
            return result;
        }
        u = u.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(u);
            // find() looks for the pattern anywhere in the joined string, so anchoring is up to
            // the rule.
            isMatch = matcher.find();
        } else {
            isMatch = u.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
