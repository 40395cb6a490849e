package com.taobao.message.uikit.media.query.bean;

import java.io.Serializable;

/** A picture of the device's media store (or of a message) as the pickers and viewers show it. */
public class ImageItem implements Serializable {

    public long imageId;
    public String imagePath;
    public String thumbnailPath;
    public long dateAdded;
    public int orientation;
    public long size;

    public long getImageId() {
        return imageId;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The picture's remote url, for a picture not on the device (the remote viewer's). */
    public String imageUrl;

    /** The id of the chat message the picture or video belongs to (the chat's picture history). */
    public String messageId;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    /** What the picker page gave with the item (its result's "extra"); sent along with a video. */
    public java.util.Map<String, Object> ext = new java.util.HashMap<>();

    public java.util.Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(java.util.Map<String, Object> ext) {
        this.ext = ext;
    }

    /** The kind of item: 0 a picture, 1 a video (VideoItem). */
    public int getType() {
        return 0;
    }
}
