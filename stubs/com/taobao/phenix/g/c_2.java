// Stand-in for one image load under its short name (com.taobao.phenix.g.c_2, as the callers name it):
// b(int)/c(int)/d(int) set priorities, which this loader does not use; b(listener) and a(listener) take the
// success and fail listeners, a(processors) the bitmap processors; g() starts the load and returns its ticket,
// a(view) starts it into an image view.
package com.taobao.phenix.g;

import android.content.res.Resources;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

public class c_2 {
    private final PhenixCreator creator;

    c_2(String url) {
        creator = Phenix.instance().load(url);
    }

    /** The target view and size hint; this loader decodes at the image's own size. */
    public c_2 a(android.view.View view, int width, int height) {
        return this;
    }

    public c_2 b(int priority) {
        return this;
    }

    public c_2 c(int priority) {
        return this;
    }

    public c_2 d(int priority) {
        return this;
    }

    /** A load option flag; this loader keeps no caches, so it changes nothing. */
    public c_2 b(boolean flag) {
        return this;
    }

    /** A load option flag; this loader keeps no caches, so it changes nothing. */
    public c_2 c(boolean flag) {
        return this;
    }

    /** The success listener: told with the loaded image as a cached drawable (cache.memory.e). */
    public c_2 b(com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.g> listener) {
        creator.succListener((IPhenixListener<SuccPhenixEvent>) e -> listener.onHappen(new com.taobao.phenix.g.a.g(
                new com.taobao.phenix.cache.memory.e(Resources.getSystem(), e.getDrawable().getBitmap()), e.getUrl())));
        return this;
    }

    /** The fail listener. */
    public c_2 a(com.taobao.phenix.g.a.b_2<com.taobao.phenix.g.a.a_2> listener) {
        creator.failListener((IPhenixListener<FailPhenixEvent>) e -> listener.onHappen(new com.taobao.phenix.g.a.a_2(
                e.getUrl(), e.getResultCode(), e.getHttpCode(), e.getHttpMessage())));
        return this;
    }

    /** The bitmap processors, run in order on the decoded image (PhenixCreator.bitmapProcessors). */
    public c_2 a(com.taobao.phenix.bitmap.BitmapProcessor[] processors) {
        creator.bitmapProcessors(processors);
        return this;
    }

    /** Loads the image into the view (PhenixCreator.into). */
    public d a(android.widget.ImageView view) {
        creator.into(view);
        return new d();
    }

    public d g() {
        creator.fetch();
        return new d();
    }
}
