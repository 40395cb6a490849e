// Stand-in for the URL router SDK's navigation context under its short name (com.taobao.android.nav.c_2):
// what a processor is given besides the intent; a() is the context the navigation starts from.
package com.taobao.android.nav;

import android.content.Context;

public class c_2 {
    private final Context context;

    public c_2(Context context) {
        this.context = context;
    }

    public Context a() {
        return context;
    }
}
