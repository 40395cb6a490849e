package com.taobao.umipublish.data.request;

import org.json.JSONObject;

/** The answer of a publisher request: the response data, or the failure's code and message. */
public interface IUmiRequestCallback {
    void onSuccess(JSONObject jsonObject);

    void onFail(String errorCode, String errorMsg);
}
