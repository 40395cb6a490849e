/*
 * Turns a page's string parameters into a PageRouteConfig by copying six named values into public
 * fields and parsing the referer value as JSON into a map. obtainStr returns that same object
 * serialized back to a JSON string.
 */
package com.taobao.message.datasdk.ext.resource.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.ValueUtil;

import java.util.Map;

public class PageRouteConfig {

    private static final String TAG = "PageRouteConfig";

    public String cid;
    public String bizType;
    public String targetId;
    public String targetAccountId;
    public String selfBizDomain;
    public String targetBizDomain;
    public Map<String,Object> referer;
    /**
     * If CollectionUtil reports pageParams empty, every field stays null, but a config object is
     * still returned rather than null.
     */
    public static PageRouteConfig obtain(Map<String, String> pageParams) {
        PageRouteConfig routeConfig = new PageRouteConfig();
        if(!CollectionUtil.isEmpty(pageParams)){
            routeConfig.cid = ValueUtil.getString(pageParams, "cid");
            routeConfig.bizType = ValueUtil.getString(pageParams, "bizType");
            routeConfig.targetId = ValueUtil.getString(pageParams, "targetId");
            routeConfig.selfBizDomain = ValueUtil.getString(pageParams, "selfBizDomain");
            routeConfig.targetAccountId = ValueUtil.getString(pageParams, "targetAccountId");
            routeConfig.targetBizDomain = ValueUtil.getString(pageParams, "targetBizDomain");
            // A bad referer string must not lose the fields already copied, so a parse exception
            // is only logged and referer stays unset.
            try {
                if(pageParams.containsKey("referer")) {
                    JSONObject jsonObject = JSON.parseObject(pageParams.get("referer"));
                    routeConfig.referer = jsonObject.getInnerMap();
                }
            } catch (Exception e) {
                MessageLog.e(TAG, Log.getStackTraceString(e));
            }
        }
        return routeConfig;
    }

    /**
     * Uses the same parsing rules as obtain, so the string lacks referer data whenever referer
     * parsing failed.
     */
    public static String obtainStr(Map<String,String> pageParams) {
        return JSON.toJSONString(obtain(pageParams));
    }
}
