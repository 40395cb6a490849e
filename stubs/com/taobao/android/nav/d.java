// Stand-in for the URL router SDK's navigation processor under its short name (com.taobao.android.nav.d):
// a named step of the navigation chain that may be skipped; process answers whether navigation goes on.
package com.taobao.android.nav;

import android.content.Intent;

public interface d {
    String name();

    boolean skip();

    boolean process(Intent intent, c_2 context);
}
