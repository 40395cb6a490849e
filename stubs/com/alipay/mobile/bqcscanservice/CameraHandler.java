// Stand-in for the scan service's camera handler (com.alipay.mobile.bqcscanservice.CameraHandler), a
// device: plain. No camera is driven here, so opening one reports the SDK's camera-open error to the
// callback given to init, on the main thread; the other calls have nothing to act on.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class CameraHandler {
    private BQCScanCallback callback;

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
    }

    public void configAndOpenCamera(Map<String, Object> configs) {
        final BQCScanCallback callback = this.callback;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new BQCScanError(BQCScanError.ErrorType.CameraOpenError, "no camera"));
            }
        });
    }

    public void onSurfaceViewAvailable() {
    }

    public void closeCamera() {
    }

    public void release(long token) {
        callback = null;
    }
}
