// Stand-in for the weex engine's image view (com.taobao.weex.ui.view.WXImageView): the plain
// ImageView an image component shows.
package com.taobao.weex.ui.view;

import android.content.Context;
import android.widget.ImageView;

public class WXImageView extends ImageView {
    public WXImageView(Context context) {
        super(context);
    }
}
