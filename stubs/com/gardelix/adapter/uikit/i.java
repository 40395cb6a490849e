// Stand-in for the live SDK's com.gardelix.adapter.uikit.i: the settings of a circle-crop step of
// an image load (stroke ratio, stroke colour).
package com.gardelix.adapter.uikit;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;

public class i implements ITLiveBitmapProcesser {
    private final float strokeRatio;
    private final int strokeColor;

    public i(float strokeRatio, int strokeColor) {
        this.strokeRatio = strokeRatio;
        this.strokeColor = strokeColor;
    }

    public float a() {
        return strokeRatio;
    }

    public int b() {
        return strokeColor;
    }
}
