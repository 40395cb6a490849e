/*
 * Matches the URL's decoded, lowercased query string against the rule's content, either as a regex
 * found anywhere in it or as exact text. A hit marks the Result as a matching shop with the rule's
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

public class ParameterRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String query = url.getQuery();
        // A URL with no query, or an empty one, never matches.
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        // For example, "ID=5&x=1" becomes "id=5&x=1". Exact content "id=5" then fails, while a
        // regex "id=5" finds it.
        query = query.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(query);
            isMatch = matcher.find();
        } else {
            isMatch = query.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
