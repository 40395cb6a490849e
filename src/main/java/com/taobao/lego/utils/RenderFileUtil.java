package com.taobao.lego.utils;

import android.graphics.Bitmap;

/**
 * The renderer's file access: shader sources and images from the assets, images from files.
 */
public class RenderFileUtil {
    public static String getShaderFromAssets(String assetName) {
        return BitmapLoader.readAssetText(assetName);
    }

    public static Bitmap getImageFromAssetsFile(String assetName) {
        return BitmapLoader.loadFromAsset(assetName);
    }

    public static Bitmap getBitmapFromFile(String path) {
        return BitmapLoader.loadFromPath(path);
    }
}
