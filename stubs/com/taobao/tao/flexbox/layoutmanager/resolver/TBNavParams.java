// Stand-in for the flexbox layout engine's navigation-bar style (com.taobao.tao.flexbox.layoutmanager.resolver.TBNavParams;
// the engine core and its CSS rules are not in the tree): plain, the values TBNavResolver reads, unset (no nav items).
package com.taobao.tao.flexbox.layoutmanager.resolver;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;

public class TBNavParams extends NodeStyle {
    public int titleColor;
    public int scrolledTitleColor;
    public int statusBarColor;
    public boolean alphaFadeEnabled;
    public JSONArray navItems;
}
