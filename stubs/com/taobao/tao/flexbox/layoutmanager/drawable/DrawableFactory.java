// Stand-in for the flexbox layout engine's style drawable wrapper (com.taobao.tao.flexbox.layoutmanager.drawable.DrawableFactory;
// the engine core and its CSS rules are not in the tree): plain, the drawable as given (no border or corner style).
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.drawable.Drawable;

import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;

public class DrawableFactory {
    public static Drawable wrap(Drawable drawable, NodeStyle style) {
        return drawable;
    }
}
