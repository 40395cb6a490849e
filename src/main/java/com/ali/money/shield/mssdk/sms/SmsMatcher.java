/*
 * Static checks used to classify URLs found in text. One recognizes a captive-portal probe
 * address. The other accepts a URL when it equals a rule ignoring case, ends with a rule's domain
 * suffix on a label boundary, or matches one of the LAN patterns in PatData, and matchesAnyRule
 * combines these three.
 */
package com.ali.money.shield.mssdk.sms;

import com.ali.money.shield.mssdk.bean.PatData;
import com.alibaba.fastjson.JSONArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsMatcher {


    /**
     * Tests if text contains a captive portal check URL (an IP address
     * followed by /generate_204).
     * 
     * @param url text to check
     * @return true: it's captive portal false: not
     */
    public static boolean isCaptivePortalUrl(String url) {
        if (url == null)
            return false;
        Pattern portalPattern = Pattern.compile("http://(\\d{1,3}\\.){3}\\d{1,3}/generate_204");
        Matcher m = portalPattern.matcher(url);
        if (m.find())
            return true;
        else
            return false;
    }

    public static boolean matchesAnyRule(String url,JSONArray rules) {
        if ((url == null) || (url.length() == 0))
            return false;

        // The LAN check ignores the rule, so with at least one rule a LAN-pattern URL matches on
        // the first pass, while an empty rule array returns false for every URL.
        for (Object str : rules) {
            if (isSameText(str.toString(), url) || matchesWildcardSuffix(str.toString(), url)
                    || matchesLanPattern(url)) {
                return true;
            }
        }
        return false;
    }
    
    public static boolean isSameText(String first, String second) {
        if ((first == null) || (first.isEmpty()) || (second == null) || (second.isEmpty()))
            return false;
        return first.equalsIgnoreCase(second);
    }

    public static boolean matchesLanPattern(String url) {
        boolean found = false;
        for (String str : PatData.LAN_PAT) {
            // Each pattern is compiled on every call, and the first one found anywhere in the URL
            // ends the loop.
            Pattern p = Pattern.compile(str);
            Matcher m = p.matcher(url);
            if (m.find()) {
                found = true;
                break;
            }
        }
        return found;
    }

    public static boolean matchesWildcardSuffix(String rule, String url) {
        if ((rule == null) || (rule.isEmpty()) || (url == null) || (url.isEmpty()))
            return false;
        // 去掉通配前缀，如 "*."
        if ((rule.charAt(0) == '*') && (rule.length() > 3))
            rule = rule.substring(2);
        // Only rules longer than three characters lose their first two characters, so "*.abc.com"
        // becomes "abc.com" while "*.a" is left unchanged.
        if (!url.endsWith(rule))
            return false;
        // 后缀必须从域名标签边界开始
        int start = url.length() - rule.length();
        if ((start == 0) || (rule.charAt(0) == '.'))
            return true;
        char boundary = url.charAt(start - 1);
        return (boundary == '.') || (boundary == '/');
    }

    
}
