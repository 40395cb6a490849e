package com.taobao.message.uikit.media.query.bean;

/** A video of the device's media store: a picture item (its cover) with the video's path and length. */
public class VideoItem extends ImageItem {

    public String videoPath;
    public long duration;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return 1;
    }
}
