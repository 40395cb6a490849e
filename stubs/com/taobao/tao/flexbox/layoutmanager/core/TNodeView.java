// Stand-in for the TNode engine's page view (com.taobao.tao.flexbox.layoutmanager.core.TNodeView; the engine
// core, its templates and renderer are not in the tree): plain, an empty frame with the engine of its page.
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.widget.FrameLayout;

public class TNodeView extends FrameLayout {
    private final AppContext2 engine = new AppContext2();

    public TNodeView(Context context) {
        super(context);
    }

    public AppContext2 getEngine() {
        return engine;
    }
}
