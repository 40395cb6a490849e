// Stand-in for the live SDK's com.gardelix.adapter.uikit.TLiveBlurProcesser: the settings of a
// blur step of an image load.
package com.gardelix.adapter.uikit;

import android.content.Context;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;

public class TLiveBlurProcesser implements ITLiveBitmapProcesser {
    private final Context context;
    private final int radius;
    private final int sampling;

    public TLiveBlurProcesser(Context context, int radius, int sampling) {
        this.context = context;
        this.radius = radius;
        this.sampling = sampling;
    }

    public Context getContext() {
        return context;
    }

    public int getRadius() {
        return radius;
    }

    public int getSampling() {
        return sampling;
    }
}
