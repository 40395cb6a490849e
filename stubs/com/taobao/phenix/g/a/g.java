// Stand-in for the image library's (Phenix) success event: carries the loaded drawable.
package com.taobao.phenix.g.a;

import android.graphics.drawable.BitmapDrawable;

public class g extends e {
    private final BitmapDrawable drawable;

    public g(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    /** The loaded drawable. */
    public BitmapDrawable a() {
        return drawable;
    }

    /** A flag the callers check before fading the image in; this loader never sets it. */
    public boolean b() {
        return false;
    }

    /** A flag the callers check before fading the image in; this loader never sets it. */
    public boolean f() {
        return false;
    }
}
