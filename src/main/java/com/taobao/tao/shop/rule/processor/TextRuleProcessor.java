/*
 * Matches the entire URL string, lowercased, against the rule's content, either as a regex found
 * anywhere in it or as exact text. A hit marks the Result as a matching shop with the rule's
 * target.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.util.RuleRegexChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        // Scheme, host, path, query and fragment all take part, unlike the narrower processors.
        String uri = url.toString();
        if (TextUtils.isEmpty(uri)) {
            return result;
        }
        // Exact content must be the full lowercase URL; a regex can instead target any piece of
        // it.
        uri = uri.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(uri);
            isMatch = matcher.find();
        } else {
            isMatch = uri.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
