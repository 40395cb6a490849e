/*
 * Holds one aura pop configuration as a serializable bean: a biz config code, a version string and
 * a free-form JSON props object. TAKAuraPopParams fills it by letting fastjson map the
 * "auraConfig" JSON object onto these getters and setters.
 */
package com.taobao.message.message_open_api_adapter.api.tools.aurapop;

import android.support.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import kotlin.Metadata;

@Keep
@Metadata
public final class AuraConfigData implements Serializable {
    private String bizConfigCode;
    private JSONObject props;
    private String version;

    public final String getBizConfigCode() {
        return this.bizConfigCode;
    }

    public final void setBizConfigCode(String bizConfigCode) {
        this.bizConfigCode = bizConfigCode;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final JSONObject getProps() {
        return this.props;
    }

    public final void setProps(JSONObject props) {
        this.props = props;
    }
}
