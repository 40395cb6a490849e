/*
 * Runs a blocking device check off the WebView thread and returns its result to the page as JSON
 * through the WindVane callback. Any exception, including one from a null result or unparsable
 * JSON, ends in callback.error().
 */
package com.ali.money.shield.mssdk.api;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import org.json.JSONObject;

class RiskCheckTask implements Runnable {

    final int timeout;
    final WVCallBackContext callback;
    final SecurityManagerWVBridge bridge;

    RiskCheckTask(SecurityManagerWVBridge bridge, int timeout, WVCallBackContext callback) {
        this.bridge = bridge;
        this.timeout = timeout;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Uses the bridge's application context, so initialize must have run; the page's
            // timeout goes through MoneyShieldManager, where values of zero or less become 5000
            // ms.
            DeviceRiskResult scanner = MoneyShieldManager.getInstance(bridge.appContext)
                    .checkDeviceRiskSync(timeout);

            WVResult result = new WVResult();
            // Parses the result's JSON string into an object so the page receives structured data,
            // not a quoted string.
            JSONObject json = new JSONObject(scanner.toJson());
            result.setData(json);
            callback.success(result);
        } catch (Exception e) {
            callback.error();
        }

    }
}
