// Stand-in for com.taobao.android.mediapick.media.VideoMedia (the outside media-pick library): a
// video file of the device's media store, with its length in milliseconds.
package com.taobao.android.mediapick.media;

public class VideoMedia extends LocalMedia {
    public long duration;

    public VideoMedia() {
        mimeType = 3;
    }
}
