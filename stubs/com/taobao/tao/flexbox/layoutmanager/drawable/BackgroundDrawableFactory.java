// Stand-in for the flexbox layout engine's background drawable maker (com.taobao.tao.flexbox.layoutmanager.drawable.BackgroundDrawableFactory;
// the engine core and its CSS rules are not in the tree): plain, a style's background colour as a colour drawable,
// none when it sets no colour.
package com.taobao.tao.flexbox.layoutmanager.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.taobao.tao.flexbox.layoutmanager.resolver.style.NodeStyle;

public class BackgroundDrawableFactory {
    public static Drawable createBackground(Drawable base, NodeStyle style) {
        return style.backgroundColor != 1 ? new ColorDrawable(style.backgroundColor) : base;
    }
}
