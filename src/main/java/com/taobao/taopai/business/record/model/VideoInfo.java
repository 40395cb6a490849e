package com.taobao.taopai.business.record.model;

import android.net.Uri;

import java.io.File;
import java.io.Serializable;

/**
 * A local video picked for import: its path (a file path or a content:// URI), size, rotation and
 * duration as read from the file, and the range (inPoint/outPoint, crop) chosen while clipping it.
 * outPoint stays Long.MAX_VALUE until a clip range is chosen.
 */
public class VideoInfo implements Serializable {

    public long videoId;
    public int[] cropRect;
    public long inPoint;
    public long outPoint = Long.MAX_VALUE;

    private final String path;
    private long duration;
    private long time;
    private int width;
    private int height;
    private int rotation;
    private int ratioType;
    private String thumbnails;

    public VideoInfo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * The content URI the video was picked under, or null when it is a plain file.
     */
    public Uri getContentUri() {
        if (path != null && path.startsWith("content://")) {
            return Uri.parse(path);
        }
        return null;
    }

    public Uri getUri() {
        Uri contentUri = getContentUri();
        return contentUri != null ? contentUri : Uri.fromFile(new File(path));
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Width as shown: a video rotated by 90 or 270 degrees shows its height as width.
     */
    public int getDisplayWidth() {
        return (rotation == 90 || rotation == 270) ? height : width;
    }

    public int getDisplayHeight() {
        return (rotation == 90 || rotation == 270) ? width : height;
    }

    public int getRatioType() {
        return ratioType;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }
}
