/*
 * Holds a float ball's size, icon and gravity as public mutable fields; the two-argument
 * constructor defaults gravity to Gravity.LEFT | Gravity.TOP.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.floatball;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class FloatBallConfig {
    public int size;
    public Drawable icon;
    public int gravity;

    public FloatBallConfig(int size, Drawable icon, int gravity) {
        this.size = size;
        this.icon = icon;
        this.gravity = gravity;
    }

    public FloatBallConfig(int size, Drawable icon) {
        this(size, icon, Gravity.LEFT | Gravity.TOP);
    }
}
