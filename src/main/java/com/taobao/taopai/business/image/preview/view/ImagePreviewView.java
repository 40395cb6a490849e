package com.taobao.taopai.business.image.preview.view;

import android.view.View;

/**
 * The preview pages' image view contract: a single tap on a page's image (PhotoView) is handed on
 * with where it landed, so the page can show or hide its bars.
 */
public final class ImagePreviewView {

    public interface ViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private ImagePreviewView() {
    }
}
