// Stand-in for the image library's (Phenix) animated image drawable: a(loops) sets the loop count,
// b() starts playback (d() too: the custom expression grid starts it under that name). Plain: it shows its first frame and does not animate.
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class b_2 extends BitmapDrawable {
    private int loopCount;
    private boolean started;

    public b_2(Resources res, Bitmap firstFrame) {
        super(res, firstFrame);
    }

    public void a(int loops) {
        this.loopCount = loops;
    }

    public void b() {
        this.started = true;
    }

    public void d() {
        b();
    }
}
