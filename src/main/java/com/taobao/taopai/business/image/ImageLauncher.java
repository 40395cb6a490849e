package com.taobao.taopai.business.image;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.image.external.ImageOptions;

/**
 * Sets up the image pages for one entry: the album's select counts and the edit page's tools come
 * from the page params, and ImageManager holds them for the pages that follow.
 */
public class ImageLauncher {

    public static void launch(TaopaiParams params, int maxCount) {
        ImageOptions config = new ImageOptions.ImageOptionsBuilder()
                .setMaxSelectCount(maxCount)
                .setMinSelectCount(params.photoMin)
                // the edit page's bar: filter, sticker, edit, goods and cut
                .setShowPreview(params.enableImageFilter)
                .setFreeCrop(params.enableImageSticker)
                .setLockAspect(params.enableImageEdit)
                .setShowGrid(params.enableImageGoods)
                .setShowBorder(params.enableImageCut)
                // the edit panel's tools: pen, clip and mosaic
                .setAutoRotate(params.enableImageEdit)
                .setClipEnabled(params.enableImageEdit)
                .setHideAlbum(params.enableImageEdit)
                // the tracking keys of the edit page's clicks
                .setCancelText(params.bizScene)
                .setConfirmText(params.bizType)
                .build();
        ImageManager.getInstance().setConfig(config);
    }
}
