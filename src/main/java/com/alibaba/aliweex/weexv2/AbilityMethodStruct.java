/*
 * Plain data holder for one method's rewrite rule, filled by JSON parsing of the ability config.
 */
package com.alibaba.aliweex.weexv2;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class AbilityMethodStruct {
    public String apiName;
    public String convertName;
    public ArrayList<String> callbackType;
    public ArrayList<JSONObject> paramsConvertRules;
    public String originParamMode;
}
