/*
 * Builds a JSON object holding the device level from the device evaluator, and answers false to
 * the flag query.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class DeviceInfoProvider implements com.taobao.tao.flexbox.layoutmanager.adapter.c.f {
    @Override
    public JSONObject a(Context context) {
        JSONObject deviceInfo = new JSONObject();
        com.ali.alihadeviceevaluator.b_2.d deviceLevel = com.ali.alihadeviceevaluator.b_2.a().g();
        // When the evaluator reports no level, the object comes back empty and not null, so
        // callers can read it without a null check.
        if (deviceLevel != null) {
            deviceInfo.put("deviceLevel", deviceLevel.a);
        }
        return deviceInfo;
    }

    @Override
    public boolean a() {
        return false;
    }
}
