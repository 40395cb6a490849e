// Stand-in for the host app's tab bar under its short name (com.taobao.tao.navigation.c_2, outside code):
// a() is the tab bar's current view. This app hosts no such tab bar, so there is none (null).
package com.taobao.tao.navigation;

import android.view.View;

public class c_2 {

    public static View a() {
        return null;
    }
}
