// Stand-in for the mini program kernel's bridge answer (com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse):
// success, or an error code and message, as the JSON a page's script receives.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public class BridgeResponse {
    public static final BridgeResponse SUCCESS = new BridgeResponse(new JSONObject()) {
        {
            get().put("success", true);
        }
    };
    public static final Error NOT_FOUND = new Error(1, "接口不存在");
    public static final Error INVALID_PARAM = new Error(2, "接口参数无效");
    public static final Error UNAUTHORIZED_USERINFO_ERROR = new Error(11, "用户未授权");

    private final JSONObject data;

    public BridgeResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject get() {
        return data;
    }

    public static Error newError(int errorCode, String errorMessage) {
        return new Error(errorCode, errorMessage);
    }

    public static class Error extends BridgeResponse {
        public Error(int errorCode, String errorMessage) {
            super(new JSONObject());
            get().put("error", errorCode);
            get().put("errorMessage", errorMessage);
        }
    }
}
