/*
 * Rewrites ability calls by rules loaded once from the asset muise_ability_params_convert.json,
 * then forwards them through hubHandler.a. Method a first finds a ConvertConfig by namespace and
 * then a MethodParamRule by API name. Either one may rename the call target, and the rule may
 * reshape the "params" list into a keyed JSONObject. A call with no matching config or no matching
 * rule goes through with its original data.
 */
package com.alibaba.aliweex.weexv2;

import android.text.TextUtils;

import com.alibaba.ability.middleware.d;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbilityParamConverter implements d {

    /**
     * Shared by all instances. It starts as an empty list and is replaced only when the asset text
     * is non-empty, so a missing asset means no rules. If parsing throws, the error is logged and
     * the empty list stays.
     */
    private static List<ConvertConfig> convertRules;

    static {
        try {
            convertRules = new ArrayList<>();
            String str = WXFileUtils.loadAsset("muise_ability_params_convert.json", WXEnvironment.getApplication());
            if (!TextUtils.isEmpty(str)) {
                convertRules = JSONArray.parseArray(str, ConvertConfig.class);
            }
        } catch (Exception e) {
            WXLogUtils.e(e.getMessage());
        }
    }

    @Override
    public com.alibaba.ability.j.b_2 a(final String aPINamespace, final String aPIName, com.alibaba.ability.g.c_2 aContext, Map<String, ?> data, final com.alibaba.ability.e.b_2 callback, com.alibaba.ability.middleware.c_2 hubHandler) {
        final ConvertConfig convertConfig = findConvertConfig(aPINamespace);
        if (convertConfig == null) {
            return hubHandler.a(aPINamespace, aPIName, aContext, data, callback);
        }
        // An empty or null targetName keeps the caller's namespace; the same holds for the method
        // name below.
        String convertAPINamespace = TextUtils.isEmpty(convertConfig.targetName) ? aPINamespace : convertConfig.targetName;
        final MethodParamRule methodRule = findMethodRule(convertConfig, aPIName);
        if (methodRule == null) {
            return hubHandler.a(convertAPINamespace, aPIName, aContext, data, callback);
        }
        final String convertAPIName = TextUtils.isEmpty(methodRule.targetName) ? aPIName : methodRule.targetName;
        try {
            // For paramType "list", the i-th param is stored under the i-th mapping's "value"
            // name. For example, params ["a", 3] with mappings [{value:"url"},{value:"count"}]
            // becomes {"url":"a","count":3}. For "map", each mapping copies the entry under its
            // "key" to its "value" name.
            final List<?> params = (List) data.get("params");
            if (params != null) {
                JSONObject newParams = new JSONObject();
                if (TextUtils.equals(methodRule.paramType, "map")) {
                    JSONObject jsonObject = (JSONObject) params.get(0);
                    // Without paramMappings, the first element itself becomes the forwarded data.
                    // With mappings it is replaced below by newParams, which still holds the
                    // original keys beside the renamed ones.
                    data = jsonObject;
                    newParams.putAll(jsonObject);
                }
                if (methodRule.paramMappings != null && !methodRule.paramMappings.isEmpty()) {
                    for (int i = 0; i < methodRule.paramMappings.size(); i++) {
                        Object value;
                        if (TextUtils.equals(methodRule.paramType, "list")) {
                            value = params.get(i);
                        } else {
                            value = newParams.get(methodRule.paramMappings.get(i).getString("key"));
                        }
                        newParams.put(methodRule.paramMappings.get(i).getString("value"), value);
                    }
                    data = newParams;
                }
            }
        } catch (Exception e) {
            // A cast or index failure is only logged, and data keeps whatever value it had reached
            // when the failure happened.
            WXLogUtils.e("convert params failed");
        }
        com.alibaba.ability.e.b_2 wrappedCallback;
        // A rule that lists event names gets a separate callback object in place of the caller's
        // callback.
        boolean supportEvent = methodRule.eventNames != null && !methodRule.eventNames.isEmpty();
        if (supportEvent) {
            wrappedCallback = new com.alibaba.ability.e.b_2() {};
        } else {
            wrappedCallback = callback;
        }
        return hubHandler.a(convertAPINamespace, convertAPIName, aContext, data, wrappedCallback);
    }

    /**
     * The first rule with an equal name wins; TextUtils.equals also treats two null names as
     * equal.
     */
    private MethodParamRule findMethodRule(ConvertConfig configuration, String name) {
        for (MethodParamRule method : configuration.methods) {
            if (TextUtils.equals(method.name, name)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Returns null when no rules were loaded; if several configs share a name, the first one is
     * used.
     */
    private ConvertConfig findConvertConfig(String name) {
        if (convertRules != null && !convertRules.isEmpty()) {
            for (ConvertConfig cc : convertRules) {
                if (TextUtils.equals(cc.name, name)) {
                    return cc;
                }
            }
        }
        return null;
    }
}
