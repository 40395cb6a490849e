/*
 * Wraps an animated phenix drawable so it can be passed around as the adapter's drawable type: a()
 * and b() forward to the wrapped drawable's b() and d(), and c() returns the wrapped drawable
 * itself.
 */
package com.taobao.android.layoutmanager.adapter.impl;

import android.graphics.drawable.BitmapDrawable;

public class AnimatedDrawableWrapper extends BitmapDrawable implements com.taobao.tao.flexbox.layoutmanager.adapter.a.a_2 {
    private com.taobao.phenix.animate.b_2 animatedDrawable;
    public AnimatedDrawableWrapper(com.taobao.phenix.animate.b_2 animatedDrawable) {
        this.animatedDrawable = animatedDrawable;
    }

    @Override
    public void a() {
        animatedDrawable.b();
    }

    @Override
    public void b() {
        animatedDrawable.d();
    }

    @Override
    public BitmapDrawable c() {
        return animatedDrawable;
    }
}
