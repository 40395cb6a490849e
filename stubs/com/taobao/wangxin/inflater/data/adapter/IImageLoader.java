// Stand-in for the wangxin card inflater engine's image loading hook
// (com.taobao.wangxin.inflater.data.adapter.IImageLoader).
package com.taobao.wangxin.inflater.data.adapter;

import android.widget.ImageView;

public interface IImageLoader {
    void loadImage(ImageView imageView, String url);
}
