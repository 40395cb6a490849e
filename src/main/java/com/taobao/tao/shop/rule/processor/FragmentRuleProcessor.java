/*
 * Matches a URL's fragment, prefixed with "#" and lowercased, against the rule's content, either
 * as a regex found anywhere in it or as exact text. On a match it marks the Result as a shop with
 * the rule's target.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.util.RuleRegexChecker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FragmentRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String fragment = "#" + url.getFragment();
        if (TextUtils.isEmpty(fragment)) {
            return result;
        }
        // Only the input is lowercased, so exact content must be lowercase itself: a URL fragment
        // "Top" becomes "#top" and matches content "#top" but not "#Top".
        fragment = fragment.toLowerCase();
        boolean isRegex = RuleRegexChecker.isRegex(rule.regex);
        boolean isMatch = false;
        if (isRegex) {
            Pattern pattern = Pattern.compile(rule.content);
            Matcher matcher = pattern.matcher(fragment);
            // find() succeeds on any substring hit, so a pattern needs ^ and $ to demand the whole
            // fragment.
            isMatch = matcher.find();
        } else {
            isMatch = fragment.equals(rule.content);
        }
        if (isMatch) {
            result.isMatch = true;
            result.isShop = true;
            result.target = rule.target;
        }
        return result;
    }
}
