package com.taobao.tao.shop.rule.util;

/**
 * Reads the flag of a URL rule that says whether its content is a regular expression.
 */
public class RuleRegexChecker {

    /** TBUrlRule.regex holds "true" (any case) when the content is a regular expression. */
    public static boolean isRegex(String regex) {
        return Boolean.parseBoolean(regex);
    }
}
