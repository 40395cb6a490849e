// Stand-in for the live SDK's com.gardelix.adapter.uikit.h: the settings of a blur step of an
// image load (context, blur radius, sampling).
package com.gardelix.adapter.uikit;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;

public class h implements ITLiveBitmapProcesser {
    private final Context context;
    private final int radius;
    private final int sampling;

    public h(Context context, int radius, int sampling) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    public Context a() {
        return context;
    }

    public int b() {
        return radius;
    }

    public int c() {
        return sampling;
    }
}
