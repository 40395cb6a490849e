// Stand-in for the payment SDK's pay task (com.alipay.sdk.app.PayTask). A billing stand-in: no
// payment service here, so every payment answers unpaid, in the result-map shape the callers read
// (resultStatus, memo, result); "9000" (paid) is never answered.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "payment service unavailable");
        result.put("result", "");
        return result;
    }
}
