// Stand-in for the live SDK's room interaction business (com.taobao.taolive.sdk.business.InteractBusiness):
// it posts chat messages to a room topic through server calls that no file in the tree names. No
// server stands behind it: a send with a listener answers as the network layer does without network
// (onSystemError with a NETWORK_ERROR response); a send without one, or a studio message (whose
// callback names no method), has nobody to tell.
package com.taobao.taolive.sdk.business;

import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.model.ISendStudioMessageCallback;

import java.util.Map;

public class InteractBusiness {
    public void sendMessage(String topic, String content) {
    }

    public void sendMessageV2(String topic, String content, Map<String, String> renders, INetworkListener listener) {
        fail(listener);
    }

    public void sendMessageFandom(String topic, String content, Map<String, String> renders, INetworkListener listener) {
        fail(listener);
    }

    public static void sendStudioMessage(String topic, int type, String msg, Map<String, String> renders,
                                         ISendStudioMessageCallback callback) {
    }

    public void destroy() {
    }

    private void fail(INetworkListener listener) {
        if (listener != null) {
            NetResponse response = new NetResponse();
            response.setRetCode("NETWORK_ERROR");
            response.setRetMsg("network error: no response");
            listener.onSystemError(0, response, this);
        }
    }
}
