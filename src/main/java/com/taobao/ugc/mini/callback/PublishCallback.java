package com.taobao.ugc.mini.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * Told by the publish container before and after a publish.
 */
public interface PublishCallback {

    /**
     * @param promise the content about to be published
     * @return false to stop the publish
     */
    boolean onPrepare(JSONObject promise);

    /**
     * @param data the publish response body
     */
    void onSuccess(String data);

    void onFailure(String code, String message);
}
