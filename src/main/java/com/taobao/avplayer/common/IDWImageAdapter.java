package com.taobao.avplayer.common;

import android.widget.ImageView;

/**
 * The host's image setter: shows the image at a URL in a view; a null URL releases the view's image.
 */
public interface IDWImageAdapter {
    void setImage(String url, ImageView imageView);
}
