// Stand-in for the weex host kit's URL-opener adapter under its shrunk name
// (com.alibaba.aliweex.adapter.e): a host's way to open a URL that a weex page asks for.
package com.alibaba.aliweex.adapter;

import android.content.Context;

public interface e {
    void openURL(Context context, String url);
}
