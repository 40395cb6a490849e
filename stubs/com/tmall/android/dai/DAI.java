// Stand-in for the on-device AI SDK's com.tmall.android.dai.DAI (outside code): runs registered models. No model
// engine stands behind it: no model is ever registered, so getRegisteredModel answers null and a compute request is
// answered with the callback's failure.
package com.tmall.android.dai;

import java.util.Map;

public class DAI {
    /** The model registered under name, or null when there is none (always, here). */
    public static Object getRegisteredModel(String modelName) {
        return null;
    }

    public static void runCompute(String modelName, Map<String, Object> inputData, DAICallback callback) {
        if (callback != null) {
            callback.onError(new IllegalStateException("model not registered: " + modelName));
        }
    }
}
