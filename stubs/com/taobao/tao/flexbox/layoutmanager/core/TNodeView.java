// Stand-in for the TNode engine's page view (com.taobao.tao.flexbox.layoutmanager.core.TNodeView; the engine
// core, its templates and renderer are not in the tree): plain, an empty frame with the engine of its page.
// create renders nothing, so its callback hears onLayoutError (the page could not be loaded or laid out).
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

    /**
     * Loads the page; no engine loads it here, so the callback hears onLayoutError, posted to the main thread as
     * the engine answers after its download.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLayoutError();
                }
            }
        });
    }

    public void reload() {
        load();
    }

    /** The page's root node: the engine's root, none here. */
    public TNode getTNode() {
        return engine.getRoot();
    }

    /** Whether the page's config hides the navigation bar: no page config is loaded here, so no. */
    public boolean isHideNav() {
        return false;
    }

    /** Whether the page's config opens it animated: no page config is loaded here, so no. */
    public boolean isAnimation() {
        return false;
    }

    public TNodeEngine getEngine() {
        return engine;
    }
}
