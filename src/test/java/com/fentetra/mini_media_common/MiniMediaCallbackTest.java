/*
 * Builds MiniMediaCallback over either of its two callers, a windmill StatusReporter or a
 * BridgeCallback, and checks the mark each send method adds. The reporter path writes its marks
 * into the objects passed in. The bridge path sends them as JSON through sendJSONResponse.
 */
package com.fentetra.mini_media_common;

import static org.junit.Assert.assertEquals;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.StatusReporter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiniMediaCallbackTest {

    /** A windmill caller's reporter marks the result with its status: success, or failed for a map response. */
    @Test
    public void windmillReporterMarksStatus() {
        MiniMediaCallback callback = new MiniMediaCallback(new StatusReporter<Object>() {
        });
        JSONObject result = new JSONObject();
        Map<String, Object> failure = new HashMap<>();
        callback.sendResult(result);
        // Both objects are read back after the calls, so the status lands in the caller's own
        // objects.
        callback.sendMapResponse(failure);
        assertEquals("success", result.get("status"));
        assertEquals("failed", failure.get("status"));
    }

    /** A bridge caller gets success marked on results and error marked on map responses. */
    @Test
    public void bridgeCallerGetsMarks() {
        final List<String> sent = new ArrayList<>();
        MiniMediaCallback callback = new MiniMediaCallback(new BridgeCallback() {
            public void sendJSONResponse(JSONObject data) {
                sent.add(data.toJSONString());
            }

            public void sendBridgeResponse(BridgeResponse response) {
            }
        }, null);
        callback.sendEmpty();
        callback.sendMapResponse(new HashMap<String, Object>());
        // The empty send carries success as the text "true" while the map response carries error
        // as the number 1, in send order.
        assertEquals("[{\"success\":\"true\"}, {\"error\":1}]", sent.toString());
    }
}
