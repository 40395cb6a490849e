/*
 * Answers, from the current options held by the ImageManager singleton, whether editing-related
 * features are switched on. The config is fetched fresh on every call. The checks nest: any flag
 * that makes hasRotateOrAlbumFeature true also makes hasCropFeature true, and that in turn makes
 * hasAnyEditFeature true.
 */
package com.taobao.taopai.business.image.external;

import com.taobao.taopai.business.image.ImageManager;

public class ImageFeatures {
    public static boolean hasAnyEditFeature() {
        ImageOptions config = ImageManager.getInstance().getConfig();
        return config.isClipEnabled()
                || config.isShowPreview()
                || config.isFreeCrop()
                || config.isAutoRotate()
                || config.isHideAlbum();
    }

    /**
     * Checks three of the five flags hasAnyEditFeature uses; showPreview and freeCrop alone do not
     * count here.
     */
    public static boolean hasCropFeature() {
        ImageOptions config = ImageManager.getInstance().getConfig();
        return config.isClipEnabled()
                || config.isHideAlbum()
                || config.isAutoRotate();
    }

    /**
     * Narrowest check: only hideAlbum or autoRotate count, so clipping alone returns false.
     */
    public static boolean hasRotateOrAlbumFeature() {
        ImageOptions config = ImageManager.getInstance().getConfig();
        return config.isHideAlbum()
                || config.isAutoRotate();
    }
}
