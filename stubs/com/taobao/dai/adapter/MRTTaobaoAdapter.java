// Stand-in for the on-device AI adapter com.taobao.dai.adapter.MRTTaobaoAdapter (starts the native MNN runtime).
// No native runtime is on this device: the start is taken and does nothing.
package com.taobao.dai.adapter;

import android.content.Context;

public class MRTTaobaoAdapter {
    private MRTTaobaoAdapter() {
    }

    public static void startMNNRuntime(Context context, String ttid) {
    }
}
