/*
 * Crop callback that receives the output Uri in addition to the inherited dismissal.
 */
package com.taobao.taopai.business.view.crop.callback;

import android.net.Uri;

public interface CropResultCallback extends CropCallback {
    void onResult(Uri outputUri);
}
