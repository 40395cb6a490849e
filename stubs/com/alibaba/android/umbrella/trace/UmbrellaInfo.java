// Stand-in for the trade-governance tracker's record com.alibaba.android.umbrella.trace.UmbrellaInfo (outside code):
// one stability point (tag, version, model, main and child business, extra params), built by its UmbrellaBuilder and
// reported as JSON text.
package com.alibaba.android.umbrella.trace;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class UmbrellaInfo {
    public String tagId;
    public String version;
    public String modelName;
    public String mainBizName;
    public String childBizName;
    public Map<String, String> params;

    /** This point's fields as a JSON object's text. */
    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    public static class UmbrellaBuilder {
        private final UmbrellaInfo info = new UmbrellaInfo();

        public UmbrellaBuilder(String tagId, String version, String modelName, String mainBizName,
                               String childBizName) {
            info.tagId = tagId;
            info.version = version;
            info.modelName = modelName;
            info.mainBizName = mainBizName;
            info.childBizName = childBizName;
        }

        public UmbrellaBuilder setVersion(String version) {
            info.version = version;
            return this;
        }

        public UmbrellaBuilder setParams(Map<String, String> params) {
            info.params = params;
            return this;
        }

        public UmbrellaInfo build() {
            return info;
        }
    }
}
