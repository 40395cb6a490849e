/*
 * Crop callback that receives a reset notification in addition to the inherited dismissal.
 */
package com.taobao.taopai.business.view.crop.callback;

public interface CropResetCallback extends CropCallback {
    void onReset();
}
