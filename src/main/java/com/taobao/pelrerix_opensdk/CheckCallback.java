package com.taobao.pelrerix_opensdk;

import com.alibaba.fastjson.JSONObject;

/**
 * Told how checking a live before it is created or resumed ends: the server's data of the live,
 * or its error code and message.
 */
public interface CheckCallback {
    void onCheckSuccess(JSONObject data);

    void onCheckError(String errorCode, String errorMsg);
}
