// Stand-in for the TNode engine core (com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine; the engine, its
// templates, node tree and JS runtime are not in the tree): plain, a page engine with no rendered root, whose
// messages reach no node (sendMessage answers false: not delivered). It is the page's engine context: an engine
// made for a page sets the context (the page's activity) the engine runs in.
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

public class TNodeEngine extends AppContext2 {

    public TNodeEngine() {
        this(null);
    }

    public TNodeEngine(Context context) {
        if (context != null) {
            setContext(context);
        }
    }

    /** The page's root node; none, as no template is rendered here. */
    public TNode getRoot() {
        return null;
    }

    /** Sends a message to a node of the page; without a rendered node it is not delivered. */
    public boolean sendMessage(int type, Object node, String message, Object target, Object args, Object callback) {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
