package com.taobao.message.uikit.media;

import android.content.Intent;

import com.taobao.message.uikit.media.query.bean.ImageItem;

/** Takes a photo for the chat (SystemCamera) and tells its listener where the saved photo is. */
public interface Camera {

    boolean doTakePhoto();

    /** Hands the camera page's result back; true when it was the camera's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface OnCaptureImageListener {
        /** The photo is saved; item is null when its path can't be read. */
        void onCaptureImageSaveFinish(ImageItem item, boolean original);

        void onCaptureImageSaveError();
    }
}
