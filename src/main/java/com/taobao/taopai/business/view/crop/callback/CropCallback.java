/*
 * Declares the dismissal notification that every crop callback type inherits.
 */
package com.taobao.taopai.business.view.crop.callback;

public interface CropCallback {
    void onDismiss();
}
