// Stand-in for the mini program kernel's engine helper (com.alibaba.ariver.engine.api.EngineUtils):
// sends a message to a page's render. No script engine or render runs here, so nothing receives it.
package com.alibaba.ariver.engine.api;

import com.alibaba.fastjson.JSONObject;

public class EngineUtils {
    public static void sendToRender(Render render, String messageName, JSONObject payload, Object callback) {
    }
}
