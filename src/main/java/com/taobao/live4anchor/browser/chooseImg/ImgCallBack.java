/*
 * Callback that receives a loaded bitmap together with the ImageView it targets.
 */
package com.taobao.live4anchor.browser.chooseImg;

import android.graphics.Bitmap;
import android.widget.ImageView;

//获取图片后根据不同的ImageView 所加载的大图的ImageView
public interface ImgCallBack {
    public void resultImgCall(ImageView iv, Bitmap bitmap);
}
