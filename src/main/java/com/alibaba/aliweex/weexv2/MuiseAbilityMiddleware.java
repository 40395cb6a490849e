/*
 * Intercepts ability calls and rewrites them from a JSON asset that describes, per ability name, a
 * replacement ability name and per-method rules. The static block loads the asset once into a list
 * of AbilityStruct; invoke looks up the ability, then the method by apiName, and forwards to the
 * next invoker. An unknown ability passes through untouched, an unknown method passes through with
 * only the ability renamed, and a known method also gets its method name and params rewritten.
 */
package com.alibaba.aliweex.weexv2;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.ability.callback.IOnCallbackListener;
import com.alibaba.ability.env.IAbilityContext;
import com.alibaba.ability.middleware.IAbilityInvoker;
import com.alibaba.ability.middleware.IAbilityMiddleware;
import com.alibaba.ability.result.ExecuteResult;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.utils.WXFileUtils;
import com.taobao.weex.utils.WXLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MuiseAbilityMiddleware implements IAbilityMiddleware {

    /**
     * Starts empty so lookups find nothing when the asset is missing, empty or fails to parse.
     */
    private static List<AbilityStruct> paramsCovertConfigs = new ArrayList<>();
    static {
        try {
            Application context = WXEnvironment.getApplication();
            String config = WXFileUtils.loadAsset("muise_ability_params_convert.json", context);
            if(!TextUtils.isEmpty(config)) {
                paramsCovertConfigs = JSONArray.parseArray(config, AbilityStruct.class);
            }
        } catch (Exception e) {
            WXLogUtils.e(e.getMessage());
        }
    }
    
    @Override
    public ExecuteResult invoke(String targetAbilityName, String targetAbilityApi, IAbilityContext iAbilityContext, Map<String, ?> map, IOnCallbackListener originListener, IAbilityInvoker iAbilityInvoker) {
        AbilityStruct abilityDefine = getConvertAbilityDefine(targetAbilityName);
        if(abilityDefine == null) {
            return iAbilityInvoker.invoke(targetAbilityName, targetAbilityApi, iAbilityContext, map, originListener);
        }

        // An empty convertName keeps the original ability name.
        String convertName = !TextUtils.isEmpty(abilityDefine.convertName) ? abilityDefine.convertName : targetAbilityName;
        AbilityMethodStruct methodDefine = getConvertAbilityMethodsDefine(abilityDefine, targetAbilityApi);
        if(methodDefine == null) {
            return iAbilityInvoker.invoke(convertName, targetAbilityApi, iAbilityContext, map, originListener);
        }

        String convertMethodName = !TextUtils.isEmpty(methodDefine.convertName) ? methodDefine.convertName : targetAbilityApi;

        Map<String, ?> finalParams = map;
        try {
            // Only the list under the params key is converted; without it the map is forwarded as
            // is.
            List originParams = (List)map.get("params");
            if (originParams != null) {
                // convert
                JSONObject paramsObject = new JSONObject();
                // In map mode the first list entry is cast to a JSON object; it becomes the
                // params, and its entries seed the output so rules can read keys from it.
                if(TextUtils.equals(methodDefine.originParamMode, "map")) {
                    JSONObject firstParam = (JSONObject) originParams.get(0);
                    finalParams = firstParam;
                    paramsObject.putAll(firstParam);
                }

                if(methodDefine.paramsConvertRules != null && !methodDefine.paramsConvertRules.isEmpty()) {
                    for (int i = 0; i < methodDefine.paramsConvertRules.size(); i++) {
                        Object originParam = null;
                        // List mode takes rule i's source by position, other modes by the rule's
                        // key; the value goes under the rule's value name. For example, list mode
                        // with rules key a to value url and key b to value title and params [x, y]
                        // gives {url: x, title: y}; map mode with {a: 1} and rule key a to value
                        // id gives {a: 1, id: 1}.
                        if(TextUtils.equals(methodDefine.originParamMode, "list")) {
                            originParam = originParams.get(i);
                        } else {
                            originParam = paramsObject.get(methodDefine.paramsConvertRules.get(i).getString("key"));
                        }
                        paramsObject.put(methodDefine.paramsConvertRules.get(i).getString("value"), originParam);
                    }
                    finalParams = paramsObject;
                }
            }
        } catch (Exception e) {
            // A failed conversion, such as list mode with fewer params than rules, keeps whatever
            // finalParams held: the original map, or the first param in map mode.
            WXLogUtils.e("convert params failed");
        }

        IOnCallbackListener callbackListener = originListener;

        if(methodDefine.callbackType != null && !methodDefine.callbackType.isEmpty()) {
            callbackListener = new IOnCallbackListener() {

            };
        }

        return iAbilityInvoker.invoke(convertName, convertMethodName, iAbilityContext, finalParams, callbackListener);
    }

    private AbilityMethodStruct getConvertAbilityMethodsDefine(AbilityStruct abilityDefine,String targetAbilityApi) {
        // The first method with a matching apiName wins.
        for (AbilityMethodStruct method : abilityDefine.methods) {
            if (TextUtils.equals(method.apiName, targetAbilityApi)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Linear scan where the first ability with a matching name wins; a null or empty config yields
     * null.
     */
    private AbilityStruct getConvertAbilityDefine(String targetAbilityName) {
        if(paramsCovertConfigs != null && !paramsCovertConfigs.isEmpty()) {
            for (AbilityStruct ability : paramsCovertConfigs) {
                if (TextUtils.equals(ability.abilityName, targetAbilityName)) {
                    return ability;
                }
            }
        }

        return null;
    }

}
