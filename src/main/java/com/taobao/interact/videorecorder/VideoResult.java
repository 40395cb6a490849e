/*
 * Mutable holder for a recorded clip's duration, local video and thumbnail paths, and their remote
 * URLs, filled in through setters. The class has no getters, so toString is the only way its
 * values are read back out.
 */
package com.taobao.interact.videorecorder;

public class VideoResult {

    private int duration;
    private String videoPath;
    private String thumbPath;
    private String videoUrl;
    private String thumbUrl;
    private int progress;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset field prints as 'null'.
        return "VideoResult{" +
                "duration=" + duration +
                ", videoPath='" + videoPath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", progress=" + progress +
                '}';
    }
}
