// Stand-in for the flexbox layout engine's component node (com.taobao.tao.flexbox.layoutmanager.core.Component; the
// engine core is not in the tree): plain, a component laid out at no size.
package com.taobao.tao.flexbox.layoutmanager.core;

public class Component {
    public static class LayoutSize {
        public int width;
        public int height;
    }

    private final LayoutSize layoutSize = new LayoutSize();

    public LayoutSize getLayoutSize() {
        return layoutSize;
    }
}
