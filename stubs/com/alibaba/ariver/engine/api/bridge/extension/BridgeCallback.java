// Stand-in for the mini program kernel's bridge answer channel (com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback):
// a bridge extension answers its caller's script through it.
package com.alibaba.ariver.engine.api.bridge.extension;

import com.alibaba.fastjson.JSONObject;

public interface BridgeCallback {
    void sendJSONResponse(JSONObject data);

    void sendBridgeResponse(BridgeResponse response);
}
