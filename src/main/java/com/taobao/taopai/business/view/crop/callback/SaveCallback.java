package com.taobao.taopai.business.view.crop.callback;

import android.net.Uri;

/**
 * Success callback for a save that reports where the output was written.
 */
public interface SaveCallback extends Callback {

    /**
     * @param outputUri the output uri of the cropped area of source bitmap
     */
    void onSuccess(Uri outputUri);
}
