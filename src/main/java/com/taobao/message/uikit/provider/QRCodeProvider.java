package com.taobao.message.uikit.provider;

import android.graphics.Bitmap;

/** The host app's QR code codec: makes a code picture of a text and reads the text of a picture. */
public interface QRCodeProvider {

    void encode(String content, int size, Callback callback);

    void decode(Bitmap bitmap, DCallback callback);

    interface Callback {
        void onSuccess(Bitmap bitmap);

        void onError(String errorCode, String errorMsg, Object object);
    }

    interface DCallback {
        void onSuccess(String content);

        void onError(String errorCode, String errorMsg, Object object);
    }
}
