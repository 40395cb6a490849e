// Stand-in for the carrier data-plan SDK's com.taobao.chargecenter.Alitelecom (outside code): asks
// the carrier whether a URL may be loaded on free data flow. No carrier service stands behind it,
// so every check fails: the callback's onFailure is called with NO_SERVICE.
package com.taobao.chargecenter;

import com.taobao.chargecenter.response.CheckFreeDataFlowResponse;

public class Alitelecom {
    public static final int NO_SERVICE = -1;
    private static final Alitelecom INSTANCE = new Alitelecom();

    public static Alitelecom instance() {
        return INSTANCE;
    }

    public void checkFreeDataFlow(String url, AlitelecomCallback<CheckFreeDataFlowResponse> callback) {
        if (callback != null) {
            callback.onFailure(null, NO_SERVICE, "no carrier service");
        }
    }
}
