// Stand-in for the live SDK's com.gardelix.adapter.uikit.TLiveRoundedCornersProcessor: the
// settings of a rounded-corners step of an image load.
package com.gardelix.adapter.uikit;

import com.taobao.taolive.sdk.adapter.imageload.ITLiveBitmapProcesser;

public class TLiveRoundedCornersProcessor implements ITLiveBitmapProcesser {
    /** Which corners are rounded. */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int targetWidth;
    private final int targetHeight;
    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public TLiveRoundedCornersProcessor(int targetWidth, int targetHeight, int radius, int margin,
            CornerType cornerType) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getRadius() {
        return radius;
    }

    public int getMargin() {
        return margin;
    }

    public CornerType getCornerType() {
        return cornerType;
    }

    // The same settings under the short names some callers use.
    public int a() {
        return targetWidth;
    }

    public int b() {
        return targetHeight;
    }

    public int c() {
        return radius;
    }

    public int d() {
        return margin;
    }

    public CornerType e() {
        return cornerType;
    }
}
