// Stand-in for the ability kit's runtime context (com.taobao.android.abilitykit.m): the Android context
// (a()) an ability runs in.
package com.taobao.android.abilitykit;

import android.content.Context;

public class m {
    private final Context context;

    public m(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
