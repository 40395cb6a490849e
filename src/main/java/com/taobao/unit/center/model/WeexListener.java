package com.taobao.unit.center.model;

import com.alibaba.fastjson.JSONObject;

/**
 * A card service that takes the data a weex page hands to native through WeexCallNativeCenter.
 */
public interface WeexListener {
    void onEvent(JSONObject data);
}
