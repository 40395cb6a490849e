// Stand-in for the live SDK's com.gardelix.adapter.uikit.TLiveCropCircleProcessor: the settings
// of a circle-crop step of an image load.
package com.gardelix.adapter.uikit;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;

public class TLiveCropCircleProcessor implements ITLiveBitmapProcesser {
    private final float strokeRatio;
    private final int strokeColor;

    public TLiveCropCircleProcessor(float strokeRatio, int strokeColor) {
        this.strokeRatio = strokeRatio;
        this.strokeColor = strokeColor;
    }

    public float getStrokeRatio() {
        return strokeRatio;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
