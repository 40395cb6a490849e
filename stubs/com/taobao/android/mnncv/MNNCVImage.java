// Stand-in for the on-device vision engine's image com.taobao.android.mnncv.MNNCVImage: a frame handed to an MNN
// vision task, held as the bitmap it was made from.
package com.taobao.android.mnncv;

import android.graphics.Bitmap;

public class MNNCVImage {
    private final Bitmap bitmap;

    public MNNCVImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }
}
