// Stand-in for the mini program render's web view (com.alibaba.triver.triver_render.render.WMLTRWebView):
// the web container's web view that a page renders in (a preloaded one is kept until a page takes it).
package com.alibaba.triver.triver_render.render;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebView;

public class WMLTRWebView extends WVUCWebView {
    public WMLTRWebView(Context context) {
        super(context);
    }
}
