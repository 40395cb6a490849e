// Stand-in for com.taobao.android.mediapick.media.MediaBucket (the outside media-pick library): a
// folder (bucket) of the device's media store, with its name and how many media it holds.
package com.taobao.android.mediapick.media;

public class MediaBucket extends Media {
    public String displayName;
    public int count;
}
