// Stand-in for the UGC SDK's image loader hook (com.taobao.android.ugc.adapter.IImageLoaderAdapter, outside code): the host shows a URL in an image view.
package com.taobao.android.ugc.adapter;

import android.widget.ImageView;

public interface IImageLoaderAdapter {
    void displayImage(String url, ImageView imageView);
}
