// Stand-in for the live SDK's com.gardelix.adapter.uikit.i: TLiveCropCircleProcessor under its
// shrunk name (the settings of a circle-crop step of an image load: stroke ratio, stroke colour).
package com.gardelix.adapter.uikit;

public class i extends TLiveCropCircleProcessor {

    public i(float strokeRatio, int strokeColor) {
        super(strokeRatio, strokeColor);
    }

    public float a() {
        return getStrokeRatio();
    }

    public int b() {
        return getStrokeColor();
    }
}
