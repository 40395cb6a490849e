// Stand-in for the image decoder's com.taobao.pexode.PexodeOptions: only its default bitmap config, which
// decoded images take when nothing else is asked for.
package com.taobao.pexode;

import android.graphics.Bitmap;

public class PexodeOptions {
    public static final Bitmap.Config CONFIG = Bitmap.Config.ARGB_8888;
}
