// Stand-in for the flexbox layout engine's node pool (com.taobao.tao.flexbox.layoutmanager.util.ViewFactory;
// the engine core is not in the tree): plain, a new layout node each time; a recycled one is dropped.
package com.taobao.tao.flexbox.layoutmanager.util;

import com.facebook.yoga.YogaNode;

public class ViewFactory {
    public static YogaNode createNode() {
        return new YogaNode();
    }

    public static void recycleNode(YogaNode node) {
    }
}
