package com.taobao.android.abilitykit.ability.pop.params;

import com.alibaba.fastjson.JSONObject;

/**
 * Parameters of a pop ability call, read from its JSON: the content to show ("content") and the
 * renderer's extra settings ("extConfig"). Either stays null when the JSON lacks it; subclasses
 * read their own keys on top.
 */
public class PopParams {
    protected JSONObject content;
    protected JSONObject extConfig;

    public PopParams(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.content = jsonObject.getJSONObject("content");
            this.extConfig = jsonObject.getJSONObject("extConfig");
        }
    }
}
