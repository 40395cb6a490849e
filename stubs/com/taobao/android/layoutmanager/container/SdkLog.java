// Stand-in for the TNode container's page-info request (com.taobao.android.layoutmanager.container.SdkLog) for a
// "page://" address: plain, its server API appears nowhere in the tree, so every request fails as with no
// network (-1), and the container falls back to the web page.
package com.taobao.android.layoutmanager.container;

import com.alibaba.fastjson.JSONObject;

public class SdkLog {
    private static final SdkLog INSTANCE = new SdkLog();

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int errorCode);
    }

    public static SdkLog getInstance() {
        return INSTANCE;
    }

    public void request(String hostAndPath, String query, Callback callback) {
        callback.onFailure(-1);
    }
}
