// Stand-in for the image library's (Phenix) success event: carries the loaded drawable and its URL.
package com.taobao.phenix.g.a;

import android.graphics.drawable.BitmapDrawable;

public class g extends e {
    private final BitmapDrawable drawable;
    private String url;

    public g(BitmapDrawable drawable) {
        this.drawable = drawable;
    }

    public g(BitmapDrawable drawable, String url) {
        this.drawable = drawable;
        this.url = url;
    }

    /** The URL the image was loaded from. */
    public String e() {
        return url;
    }

    /** The loaded drawable. */
    public BitmapDrawable a() {
        return drawable;
    }

    /** A flag the callers check before fading the image in; this loader never sets it. */
    public boolean b() {
        return false;
    }

    /** Whether the image came from the disk cache; this loader keeps no cache. */
    public boolean c() {
        return false;
    }

    /** A flag the callers check before fading the image in; this loader never sets it. */
    public boolean f() {
        return false;
    }
}
