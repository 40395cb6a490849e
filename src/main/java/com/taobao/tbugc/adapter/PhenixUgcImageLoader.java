/*
 * Loads a URI into an ImageView and stores the result of the load chain in the view's tag. Before
 * each load, it calls a() on any com.taobao.phenix.g.d left in that tag.
 */
package com.taobao.tbugc.adapter;

import android.widget.ImageView;

public class PhenixUgcImageLoader implements com.taobao.android.ugc.a.c_2 {

    @Override public void a(String uri, ImageView target) {
        if (target.getTag() instanceof com.taobao.phenix.g.d) {
            ((com.taobao.phenix.g.d) target.getTag()).a();
        }
        target.setTag(com.taobao.phenix.g.b_2.h().a(target.getContext()).a(uri).a(target));
    }

}
