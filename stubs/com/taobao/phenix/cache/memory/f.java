// Stand-in for the image loader's cached drawable under its short name (com.taobao.phenix.cache.memory.f,
// as the callers name it): a bitmap drawable from the loader's memory cache that its holder releases
// with b(). This stand-in's loader keeps no reference counts, so b() has nothing to give back.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class f extends BitmapDrawable {

    public f(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void b() {
    }

    /** Called before the bitmap is taken; this loader keeps no reference counts. */
    public void a() {
    }
}
