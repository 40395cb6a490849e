// Stand-in for the DinamicX engine's ability context of a rendered view
// (com.taobao.android.dinamicx.d.l): an ability runtime context that also knows its root view (g()).
package com.taobao.android.dinamicx.d;

import android.content.Context;

import com.taobao.android.abilitykit.m;
import com.taobao.android.dinamicx.DXRootView;

public class l extends m {
    private final DXRootView rootView;

    public l(Context context, DXRootView rootView) {
        super(context);
        this.rootView = rootView;
    }

    public DXRootView g() {
        return rootView;
    }
}
