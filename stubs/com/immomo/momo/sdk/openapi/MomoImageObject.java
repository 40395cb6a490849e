// Stand-in for the Momo share SDK's com.immomo.momo.sdk.openapi.MomoImageObject: an image message
// with its thumbnail.
package com.immomo.momo.sdk.openapi;

import android.graphics.Bitmap;

public class MomoImageObject {
    private final Bitmap bitmap;
    private byte[] thumbData;

    public MomoImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumbData(byte[] thumbData) {
        this.thumbData = thumbData;
    }
}
