// Stand-in for the auto-size SDK's com.taobao.android.autosize.AutoSizeHelper (outside code): the
// device's screen form, told from its smallest screen width (600dp and wider: a tablet).
package com.taobao.android.autosize;

import android.content.Context;

public class AutoSizeHelper {
    public static final int PHONE = 0;
    public static final int TABLET = 1;

    public static int detect(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? TABLET : PHONE;
    }

    public static String toText(int form) {
        return form == TABLET ? "tablet" : "phone";
    }
}
