/*
 * Matches the URL's lowercased path against the rule's content, either as a regex found anywhere
 * in it or as exact text. A hit marks the Result as a matching shop with the rule's target.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.util.RuleRegexChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String path = url.getPath();
        // A null path is treated as "". This lets exact content "" or a pattern like "^$" match
        // URLs that have no path.
        path = TextUtils.isEmpty(path) ? "" : path;
        path = path.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(path);
            // find() accepts any substring, so "/shop" also matches "/a/shop/b" unless the pattern
            // is anchored.
            isMatch = matcher.find();
        } else {
            isMatch = path.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
