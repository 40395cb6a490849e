// Stand-in for com.taobao.android.mediapick.media.LocalMedia (the outside media-pick library): a
// media file on the device, with its path and kind (mimeType 1 image, 2 video).
package com.taobao.android.mediapick.media;

public class LocalMedia extends Media {
    public String path;
    public int mimeType;
}
