// Stand-in for the ability kit's UI runtime context (com.taobao.android.abilitykit.y): the Android
// context (a(Context)) and the view (a(View)) a pop ability is shown over.
package com.taobao.android.abilitykit;

import android.content.Context;
import android.view.View;

public class y {
    private Context context;
    private View view;

    public void a(Context context) {
        this.context = context;
    }

    public void a(View view) {
        this.view = view;
    }
}
