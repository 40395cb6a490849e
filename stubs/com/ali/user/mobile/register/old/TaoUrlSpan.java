// Stand-in for the sign-in kit's link span com.ali.user.mobile.register.old.TaoUrlSpan (outside code): a URL
// span over the given link. Only its constructor is called (the app's explanation upload popup).
package com.ali.user.mobile.register.old;

import android.text.style.URLSpan;

public class TaoUrlSpan extends URLSpan {
    public TaoUrlSpan(String url) {
        super(url);
    }
}
