package com.taobao.pelrerix_opensdk.videopicker;

import java.io.Serializable;

/**
 * One local video picked from the media store: its media-store id (used for the thumbnail), file
 * path, duration in milliseconds and mime type. Passed between screens as a JSON array.
 */
public class VideoInfo implements Serializable {
    private long imageId;
    private String path;
    private long duration;
    private String mediaType;
    private boolean checked;
    /** The frame shape the stream plays the video in; carried in the saved JSON list. */
    private int ratioType;

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getRatioType() {
        return ratioType;
    }
}
