// Stand-in for the image loader's cached drawable under its short name (com.taobao.phenix.cache.memory.e, as
// the callers name it): a bitmap drawable handed to success listeners.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class e extends BitmapDrawable {

    public e(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
