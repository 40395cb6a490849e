/*
 * Matches a URL whose host or path appears in lists held in the rule's JSON content, which is
 * parsed with fastjson. A hit in either list sets isMatch, isShop and the rule's target.
 * Comparison is exact and case-sensitive, with no regex and no lowercasing.
 */
package com.taobao.tao.shop.rule.processor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

public class JsonParameterRuleProcessor implements IRuleProcessor {

    @Override
    public Result executor(TBUrlRule rule, Uri url) {
        Result result = new Result();
        String host = url.getHost();
        // A URL without a host is rejected here, so the path list alone never matches it.
        if (TextUtils.isEmpty(host)) {
            return result;
        }
        // content is expected to be an object such as {"host":["a"],"path":["/b"]}. If the host
        // array is missing, the check ends before any path is examined.
        JSONObject contentJson = JSONObject.parseObject(rule.content);
        JSONArray hostJsonArray = contentJson.getJSONArray("host");
        if (hostJsonArray == null) {
            return result;
        }
        for (Object o : hostJsonArray) {
            // Entries that are not strings, such as numbers, are skipped.
            if (o instanceof String) {
                String hostItem = (String) o;
                if (host.equals(hostItem)) {
                    result.isMatch = true;
                    result.isShop = true;
                    result.target = rule.target;
                    break;
                }
            }
        }
        // Paths are checked even after a host hit. With the example content, a URL with host "c"
        // and path "/b" still matches through the path list.
        JSONArray pathJsonArray = contentJson.getJSONArray("path");
        if (pathJsonArray == null) {
            return result;
        }
        String path = url.getPath();
        // A missing path becomes "", which only an entry "" can match.
        path = TextUtils.isEmpty(path) ? "" : path;
        for (Object o : pathJsonArray) {
            if (o instanceof String) {
                String pathItem = (String) o;
                if (path.equals(pathItem)) {
                    result.isMatch = true;
                    result.isShop = true;
                    result.target = rule.target;
                    break;
                }
            }
        }
        return result;
    }
}
