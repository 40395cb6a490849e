/*
 * Video attachment parameters built through one of two constructors. The base keeps path and MIME
 * type, while this class holds duration, width, height, a pic string and a video id, all final.
 */
package com.taobao.message.datasdk.facade.message.param;

import android.support.annotation.NonNull;

public class VideoParam extends AttachmentParam {

    private final int duration;
    private final int width;
    private final int height;
    private final String pic;
    private final String videoId;

    /**
     * The short form: width and height become 0, and pic and videoId become empty strings. Their
     * getters therefore return defaults rather than null.
     */
    public VideoParam(@NonNull String path, int duration, @NonNull String mimeType) {
        super(mimeType,path);
        this.duration = duration;
        this.width = 0;
        this.height = 0;
        this.pic = "";
        this.videoId = "";
    }

    /**
     * The full form: pic and videoId are stored as passed, so unlike the short form they may be
     * null.
     */
    public VideoParam(@NonNull String path, int duration,
                      int width, int height, String pic, String videoId, @NonNull String mimeType) {
        super(mimeType, path);
        this.duration = duration;
        this.width = width;
        this.height = height;
        this.pic = pic;
        this.videoId = videoId;
    }

    public String getPic() {
        return pic;
    }

    public int getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoId() {
        return videoId;
    }
}
