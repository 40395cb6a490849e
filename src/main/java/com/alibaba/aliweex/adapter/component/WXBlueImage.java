/*
 * Weex image component whose host view is a WXBlueImageView. It converts three extra properties,
 * topHeight, bottomHeight and radius, from Weex width units into real pixels and passes them to
 * that view. All other properties go to WXImage.
 */
package com.alibaba.aliweex.adapter.component;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class WXBlueImage extends WXImage {

  public WXBlueImage(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
    super(instance, parent, basicComponentData);
  }

  @Override
  protected ImageView initComponentHostView(@NonNull Context context) {
    WXBlueImageView imageView = new WXBlueImageView(context);
    // FIT_XY stretches the bitmap to the view bounds, and setCropToPadding exists only from API
    // 16, hence the version guard.
    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      imageView.setCropToPadding(true);
    }
    // The view keeps this component weakly so it can later fire the "color" event on it.
    imageView.holdComponent(this);
    return imageView;
  }

  @Override
  protected boolean setProperty(String key, Object param) {
    switch (key) {
      case "topHeight":
        // getRealPxByWidth scales the value by the instance viewport width; the int cast drops any
        // fraction.
        int topHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
        ((WXBlueImageView) getHostView()).setTopHeight(topHeight);
        return true;

      case "bottomHeight":
        int bottomHeight = (int) WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
        ((WXBlueImageView) getHostView()).setBottomHeight(bottomHeight);
        return true;

      case "radius":
        // Kept as a float here; the view truncates it to int when it builds the blur processor,
        // and the blur only affects bitmaps that arrive afterwards.
        Float radius = WXViewUtils.getRealPxByWidth(WXUtils.getFloat(param));
        ((WXBlueImageView) getHostView()).setBlurRadius(radius);
        return true;

      // Any other key, including ordinary image attributes, falls through to WXImage.
      default: return super.setProperty(key, param);
    }
  }

}
