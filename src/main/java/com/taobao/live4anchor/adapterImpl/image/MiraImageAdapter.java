/*
 * Loads an image for the adapter registry through Phenix and hands the Bitmap to the callback. The
 * URL is first rewritten by ImageStrategyDecider for a 400 by 400 target, using a config built
 * from the "default" strategy. The request is then sent with g(). A success event carrying a
 * bitmap calls callback.a(bitmap); a failure event calls callback.a().
 */
package com.taobao.live4anchor.adapterImpl.image;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.taobao.phenix.g.a.g;
import com.taobao.tao.image.ImageStrategyConfig;
import com.taobao.tao.util.ImageStrategyDecider;

public class MiraImageAdapter implements com.taobao.mira.core.adapter.a.a_2 {
    @Override
    public void a(String url, final com.taobao.mira.core.adapter.a.b_2 callback) {
        // A null or empty URL starts no request, so the callback is never called and the caller
        // gets neither result.
        if (!TextUtils.isEmpty(url)) {
            ImageStrategyConfig.a_2 config = ImageStrategyConfig.a("default");
            config.e(true);
            config.d(true);
            config.c(true);
            ImageStrategyConfig build = config.a();
            // The decider's returned URL replaces the caller's for the fetch, so the image
            // actually requested may differ from the one passed in.
            url = ImageStrategyDecider.decideUrl(url, 400, 400, build);
            com.taobao.phenix.g.b_2.h().a(url).b(new com.taobao.phenix.g.a.b_2<g>() {
                        @Override
                        public boolean onHappen(g event) {
                            if (event != null) {
                                BitmapDrawable bd = event.a();
                                // A success event without a drawable or bitmap is dropped
                                // silently, leaving the callback unanswered.
                                if (bd != null && bd.getBitmap() != null && callback != null) {
                                    callback.a(bd.getBitmap());
                                }
                            }
                            return false;
                        }
                    }).a(new com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.a_2>(){
                        @Override
                        public boolean onHappen(com.taobao.phenix.g.a.a_2 event) {
                            // Failure calls the no-argument callback method; a null callback is
                            // skipped here and on the success path.
                            if (callback != null) {
                                callback.a();
                            }
                            return false;
                        }
                    }).g();
        }
    }
}
