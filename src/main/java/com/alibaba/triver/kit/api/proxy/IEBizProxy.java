package com.alibaba.triver.kit.api.proxy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;

/**
 * The host's shopping pieces a mini program calls (the SKU panel), reached through
 * ExtensionPoint; the triver_ebiz module checks whether the host gives one.
 */
public interface IEBizProxy extends Extension {

    /** Opens the SKU panel of params' item over activity; callback gets the error code, message and result. */
    void openSKU(Activity activity, JSONObject params, ConfirmOrderCallback callback);

    void hideSKU(Context context, ConfirmOrderCallback callback);

    /** Answer of an order or SKU call: onResult with the outcome, onError when it fails. */
    abstract class ConfirmOrderCallback {
        public void onResult(String errorCode, String errorMessage, JSONObject result) {
        }

        public void onError(String errorCode, String errorMessage, JSONObject result) {
        }
    }
}
