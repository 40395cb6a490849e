package com.alibaba.ariver.tools.core.jsapiintercept;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.fastjson.JSONObject;

/**
 * A tool's look at a JS API callback: interceptCallback answers the callback to send on, and an
 * interceptor that takes the call over marks itself with setCanIntercept and its flag.
 */
public abstract class JsApiCallbackInterceptorBase {

    private boolean canIntercept;

    private InterceptFlag flag;

    public abstract JSONObject interceptCallback(NativeCallContext nativeCallContext, JSONObject callbackObj);

    public boolean isCanIntercept() {
        return canIntercept;
    }

    public void setCanIntercept(boolean canIntercept) {
        this.canIntercept = canIntercept;
    }

    public InterceptFlag getFlag() {
        return flag;
    }

    public void setFlag(InterceptFlag flag) {
        this.flag = flag;
    }

    protected String getLogTag() {
        return "RVTools_" + getClass().getSimpleName();
    }
}
