// Stand-in for com.taobao.android.mediapick.media.ImageMedia (the outside media-pick library): an
// image file of the device's media store.
package com.taobao.android.mediapick.media;

public class ImageMedia extends LocalMedia {
    public ImageMedia() {
        mimeType = 1;
    }
}
