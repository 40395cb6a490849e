/*
 * Per-method rule: matched API name, optional rename, a params layout ("map" or "list"), key
 * mappings and event names.
 */
package com.alibaba.aliweex.weexv2;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

class MethodParamRule {
    public String name;
    public String targetName;
    public String paramType;
    public ArrayList<JSONObject> paramMappings;
    public ArrayList<String> eventNames;
}
