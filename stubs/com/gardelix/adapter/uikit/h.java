// Stand-in for the live SDK's com.gardelix.adapter.uikit.h: TLiveBlurProcesser under its shrunk
// name (the settings of a blur step of an image load: context, blur radius, sampling).
package com.gardelix.adapter.uikit;

import android.content.Context;

public class h extends TLiveBlurProcesser {

    public h(Context context, int radius, int sampling) {
        super(context, radius, sampling);
    }

    public Context a() {
        return getContext();
    }

    public int b() {
        return getRadius();
    }

    public int c() {
        return getSampling();
    }
}
