package com.taobao.unit.center.model;

import com.alibaba.fastjson.JSONObject;

/**
 * Answer to a card event sent to a weex page: the page's reply (or, on timeout, the sent request),
 * whether the page handled the event, and whether no reply came in time.
 */
public interface WeexCallback {
    void onData(JSONObject data, boolean isEventHandled, boolean isTimeout);
}
