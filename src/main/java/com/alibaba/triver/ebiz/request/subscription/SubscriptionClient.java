/*
 * Posts a message subscription request for a mini app and scene, and returns the whole response
 * body as a JSONObject on both the success and the error path. The nested params class fixes the
 * API name, version, login and encoding flags, and sends only appId and scene as parameters.
 */
package com.alibaba.triver.ebiz.request.subscription;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.request.AsyncRequestClient;
import com.alibaba.triver.kit.api.request.RequestCallback;

import java.util.HashMap;
import java.util.Map;

public class SubscriptionClient extends AsyncRequestClient<SubscriptionClient.SubscriptionParams, JSONObject, JSONObject> {

    @Override
    protected JSONObject parseErrorData(byte[] bytes) {
        return parseFailureResponse(bytes);
    }

    @Override
    protected JSONObject parseData(byte[] bytes) {
        return parseSuccessResponse(bytes);
    }

    public SubscriptionClient(SubscriptionParams param, RequestCallback<JSONObject, JSONObject> callback) {
        super(param, callback);
    }

    /**
     * Decodes as UTF-8 and parses the entire body, not just a data field. Any failure, including a
     * null body, is logged and gives null.
     */
    protected JSONObject parseSuccessResponse(byte[] bytes) {
        try {
            String r = new String(bytes, "UTF-8");
            return JSONObject.parseObject(r);
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configSuccessResponse error", e);
        }
        return null;
    }

    /**
     * Parses the same way as the success path, so the error callback receives the full response
     * JSON or null.
     */
    protected JSONObject parseFailureResponse(byte[] bytes) {
        try {
            String r = new String(bytes, "UTF-8");
            return JSONObject.parseObject(r);
        } catch (Exception e) {
            RVLogger.e("SubscriptionClient", "configFailureResponse error", e);
        }
        return null;
    }

    public static class SubscriptionParams extends RequestParams {
        public String appId;
        private String scene;

        public SubscriptionParams(String appId, String scene) {
            this.api = "mtop.taobao.miniapp.message.subscription";
            this.version = "1.0";
            this.appId = appId;
            this.scene = scene;
            this.needEncode = true;
            this.needLogin = true;
        }

        @Override
        public Map<String, Object> toMap() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("appId", appId);
            params.put("scene", scene);
            return params;
        }
    }
}
