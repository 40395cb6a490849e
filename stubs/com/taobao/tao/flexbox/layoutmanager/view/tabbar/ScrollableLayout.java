// Stand-in for the flexbox layout engine's tab-bar host container (com.taobao.tao.flexbox.layoutmanager.view.tabbar.ScrollableLayout;
// the engine core is not in the tree): plain, a vertical linear layout with no nested-scroll handling.
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import android.content.Context;
import android.widget.LinearLayout;

public class ScrollableLayout extends LinearLayout {
    public ScrollableLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
