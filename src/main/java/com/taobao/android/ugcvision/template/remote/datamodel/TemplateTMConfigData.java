/*
 * Holds an array of JSON config objects and looks one up by the value of its tagName field.
 */
package com.taobao.android.ugcvision.template.remote.datamodel;

import com.alibaba.fastjson.JSONObject;

import mtopsdk.mtop.domain.IMTOPDataObject;

public final class TemplateTMConfigData implements IMTOPDataObject {
    /**
     * 数据封装类
     */
    public JSONObject[] data;


    public JSONObject findConfigByTag(String targetTag) {
        if (data==null || data.length==0){
            return null;
        }
        for (JSONObject jsonObject : data) {
            // Entries whose tagName is missing or not a string are skipped. The first match wins,
            // and null comes back when nothing matches or the array is null or empty.
            Object tagNameObj = jsonObject.get("tagName");
            if (tagNameObj instanceof String) {
                if (targetTag.equals(tagNameObj)) {
                    return jsonObject;
                }
            }
        }
        return null;
    }
}
