package com.taobao.message.uikit.media.query.bean;

import java.io.Serializable;
import java.util.List;

/** An album of the device's media store: its id, name, item count and the items loaded so far. */
public class ImageBucket implements Serializable {

    public String bucketId;
    public String bucketName;
    public int count;
    public List<ImageItem> imageList;

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ImageItem> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageItem> imageList) {
        this.imageList = imageList;
    }

    /** The paging cursor of the album query: the _ID and DATE_ADDED of the last row read (none yet: the largest). */
    public long startQueryId = Long.MAX_VALUE;
    public long startQueryTime = Long.MAX_VALUE;

    public long getStartQueryId() {
        return startQueryId;
    }

    public void setStartQueryId(long startQueryId) {
        this.startQueryId = startQueryId;
    }

    public long getStartQueryTime() {
        return startQueryTime;
    }

    public void setStartQueryTime(long startQueryTime) {
        this.startQueryTime = startQueryTime;
    }
}
