// Stand-in for the TNode engine's node (com.taobao.tao.flexbox.layoutmanager.core.TNode; the engine core and its
// node tree are not in the tree): plain, a node of a page nothing renders.
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;
import android.view.View;

public class TNode {

    /** The node's parent; no engine builds a node tree here, so a node stands alone. */
    public TNode getParent() {
        return null;
    }

    /** The context of the node's page; no engine builds a page here. */
    public Context getContext() {
        return null;
    }

    /** The node's rendered view; no renderer makes one here. */
    public View getView() {
        return null;
    }

    /** A property the page's template gives the node; no template is loaded here. */
    public Object getProperty(String name) {
        return null;
    }

    /** Lays the node out at width x height; with no renderer there is nothing to lay out. */
    public void measure(int width, int height) {
    }
}
