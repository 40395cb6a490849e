// Stand-in for com.taobao.android.mediapick.media.LocalMedia (the outside media-pick library): a
// media file on the device, with its path and kind (mimeType as the media store's media type: 1 image, 3 video).
package com.taobao.android.mediapick.media;

public class LocalMedia extends Media {
    public String path;
    public int mimeType;
}
