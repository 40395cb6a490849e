/*
 * Marks a crop callback for cancellation, adding nothing beyond the inherited dismissal.
 */
package com.taobao.taopai.business.view.crop.callback;

public interface CropCancelCallback extends CropCallback {

}
