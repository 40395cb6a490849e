package com.taobao.gardelix.aliliveframework.frame;

import android.content.Context;

/**
 * Passes false as the second BaseFrame argument; no other behaviour is added.
 */
public class ComponentManager extends BaseFrame {
    public ComponentManager(Context context) {
        super(context, false);
    }
}
