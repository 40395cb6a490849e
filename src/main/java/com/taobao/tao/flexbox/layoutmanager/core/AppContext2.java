package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

/**
 * The layout engine's context: the Android context its pages run in, set by the page that hosts them.
 * The containers also name a page's engine by this class (TNodeView.getEngine); that engine is a plain
 * stand-in, as the TNode engine core is not in the tree.
 */
public class AppContext2 {
    private static Context context;

    public static void setContext(Context context) {
        AppContext2.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /** The engine's start with the context of the page that hosts it. */
    public static void init(Context context) {
        setContext(context);
    }

    /** A page's engine (plain: no TNode page runs here, so there is nothing to free or to tell). */
    public void destroy() {
    }

    public void onReenter(int resultCode, android.content.Intent data) {
    }

    /** Where a page's node message handlers are kept by message key (MessageDispatcher). */
    public interface ListenerRegistry {
        void addListener(String key, MessageHandler listener);

        void removeListener(String key, MessageHandler listener);
    }
}
