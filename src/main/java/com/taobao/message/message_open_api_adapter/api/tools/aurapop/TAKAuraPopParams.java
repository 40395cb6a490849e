/*
 * Pop parameters that, beyond what PopParams reads from the same JSON, pull the nested
 * "auraConfig" object into a typed AuraConfigData when constructed.
 */
package com.taobao.message.message_open_api_adapter.api.tools.aurapop;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.abilitykit.ability.pop.params.PopParams;

import java.io.Serializable;

import kotlin.Metadata;

@Keep
@Metadata
public final class TAKAuraPopParams extends PopParams implements Serializable {
    private AuraConfigData auraConfig;

    /**
     * Re-serializes the "auraConfig" sub-object and parses it back as AuraConfigData; a null
     * input, a missing key or any parse error leaves the config null, so callers of getAuraConfig
     * must check for null.
     */
    public TAKAuraPopParams(JSONObject jsonObject) {
        super(jsonObject);
        AuraConfigData configData = null;
        try {
            JSONObject auraConfigJson;
            String configString;
            if (jsonObject != null && (auraConfigJson = jsonObject.getJSONObject("auraConfig")) != null) {
                configString = auraConfigJson.toJSONString();
            } else {
                configString = null;
            }
            if (configString != null) {
                configData = JSON.parseObject(configString, AuraConfigData.class);
            }
        } catch (Throwable e) {
            // a malformed config leaves auraConfig null
        }
        this.auraConfig = configData;
    }

    public final AuraConfigData getAuraConfig() {
        return this.auraConfig;
    }
}
