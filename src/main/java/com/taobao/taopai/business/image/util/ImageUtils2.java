package com.taobao.taopai.business.image.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.taopai.business.image.ImageManager;
import com.taobao.taopai.business.image.external.BitmapSize;

/**
 * Sizes the image pages decode and export at.
 */
public class ImageUtils2 {

    /** The size a page is decoded at to be shown in the editor: the screen's. */
    public static BitmapSize getSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new BitmapSize(dm.widthPixels, dm.heightPixels);
    }

    /** The size a page is rendered at for export: the album options' output size, else the screen's. */
    public static BitmapSize getExportSize(Context context) {
        BitmapSize size = ImageManager.getInstance().getConfig().getOutputSize();
        return size != null ? size : getSize(context);
    }
}
