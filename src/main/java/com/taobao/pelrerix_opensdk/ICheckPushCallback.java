/*
 * Callback for a push check: success delivers a JSONObject, and failure delivers an error code and
 * message.
 */
package com.taobao.pelrerix_opensdk;

import com.alibaba.fastjson.JSONObject;

public interface ICheckPushCallback {

    void onCheckSuccess(JSONObject data);

    void onCheckError(String errCode, String errMsg);
}
