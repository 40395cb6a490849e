// Stand-in for the payment SDK's open-auth task (com.alipay.sdk.app.OpenAuthTask). A sign-in
// stand-in: no auth service here, so every request answers at once as not authorized (a code other
// than 9000, an empty bundle).
package com.alipay.sdk.app;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class OpenAuthTask {

    public static final int NOT_AUTHORIZED = 4000;

    public enum BizType { AccountAuth }

    public interface Callback {
        void onResult(int resultCode, String memo, Bundle bundle);
    }

    public OpenAuthTask(Activity activity) {
    }

    public void execute(String scheme, BizType bizType, Map<String, String> params, Callback callback, boolean showLoading) {
        if (callback != null) {
            callback.onResult(NOT_AUTHORIZED, "auth service unavailable", new Bundle());
        }
    }
}
