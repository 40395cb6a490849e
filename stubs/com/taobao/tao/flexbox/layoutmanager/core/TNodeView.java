// Stand-in for the TNode engine's page view (com.taobao.tao.flexbox.layoutmanager.core.TNodeView; the engine
// core, its templates and renderer are not in the tree): plain, an empty frame with the engine of its page.
// create renders nothing, so its callback hears onLayoutError (the page could not be laid out).
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashMap;

public class TNodeView extends FrameLayout {
    public interface RenderCallback {
        void onLayoutCompleted(TNode rootNode);

        void onLayoutError();
    }

    private final TNodeEngine engine = new TNodeEngine();
    private RenderCallback callback;

    public TNodeView(Context context) {
        super(context);
    }

    /** A page view for the template at url (entry page); no engine renders it here. */
    public static TNodeView create(Context context, String url, String page, Object data,
                                   HashMap<String, String> params, RenderCallback callback) {
        TNodeView view = new TNodeView(context);
        view.callback = callback;
        return view;
    }

    /** Lays the page out at width x height; with no rendered template the callback hears the error. */
    public void layout(int width, int height) {
        if (callback != null) {
            callback.onLayoutError();
        }
    }

    public TNodeEngine getEngine() {
        return engine;
    }
}
