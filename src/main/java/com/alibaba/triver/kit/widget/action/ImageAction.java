/*
 * Offers an image button for the title bar. Its picture comes either from a URL loaded through the
 * image proxy or from a ready drawable, and each call also sets the click listener. The view is
 * made once in getView, and both loaders do nothing until it exists.
 */
package com.alibaba.triver.kit.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.utils.DebugUtils;
import com.alibaba.triver.kit.api.proxy.IImageProxy;
import com.alibaba.triver.kit.api.widget.Action3;

public class ImageAction extends Action3 {

    private ImageView imageView;

    @Override
    public View getView(Context context) {
        if (imageView == null) {
            imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DebugUtils.dip2px(context, 45), DebugUtils.dip2px(context, 48));
            imageView.setLayoutParams(layoutParams);
            // Padding of 11 on the sides and 12.5 above and below leaves a 23 by 23 area for the
            // image inside the 45 by 48 box.
            imageView.setPadding(DebugUtils.dip2px(context, 11),
                    DebugUtils.dip2px(context, 12.5f),
                    DebugUtils.dip2px(context, 11),
                    DebugUtils.dip2px(context, 12.5f));
        }
        return imageView;
    }

    public void loadImage(String url, View.OnClickListener listener) {
        // A null or empty URL leaves the image, its visibility and its listener unchanged.
        if (imageView != null && !TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.VISIBLE);
            // Loading is handed to whatever IImageProxy implementation RVProxy returns; no
            // placeholder or callback is passed.
            RVProxy.get(IImageProxy.class).setImageUrl(imageView, url, null);

            imageView.setOnClickListener(listener);
        }
    }

    public void showDrawable(Drawable drawable, View.OnClickListener listener) {
        if(imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(listener);
        }
    }
}
