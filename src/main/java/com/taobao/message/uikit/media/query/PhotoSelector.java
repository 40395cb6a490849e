/*
 * Holds the parameters of a paged media query: how many items to return, a time window, a starting
 * id, a bucket and a size cap. Each field is public and also has a getter and setter, and toString
 * prints all six. The start bounds default to the largest long and the end bounds to zero, so a
 * selector left at its defaults covers every non-negative id and date.
 */
package com.taobao.message.uikit.media.query;

/**
 *
 * select params
 */
public class PhotoSelector {

    /**
     * Default bucketId for a selector that is not given a bucket.
     */
    public static final String ALL_BUCKET_ID = "photochoose_all_bucket";

    public static final long START_ID = Long.MAX_VALUE;
    public static final long END_ID = 0;

    public static final long START_DATE = Long.MAX_VALUE;
    public static final long END_DATE = 0;
    /**
     * Not final. A selector reads it when it is built, so reassigning it changes the maxSize of
     * selectors created afterwards with the five-argument constructor, and leaves existing ones as
     * they are.
     */
    public static long MAX_SIZE = Long.MAX_VALUE;
    public static String MAX_VIDEO_SIEZ = "314572800000";
    /**
     * the page count to query,default query all items,
     */
    public int pageCount = Integer.MAX_VALUE;
    /**
     * date space
     */
    public long startTime = START_DATE;
    /**
     * Lower end of the date window; defaults to zero, while startTime defaults to the upper end.
     */
    public long endTime = END_DATE;

    /**
     * id space
     */
    public long startId = START_ID;

    /**
     * Holds ALL_BUCKET_ID unless a constructor or setBucketId replaces it. The constructors store
     * whatever they are passed, including null.
     */
    public String bucketId = ALL_BUCKET_ID;
    public long maxSize = MAX_SIZE;

    /**
     * Stores all six values as given, with no range checks, so a startTime below endTime is kept
     * as is.
     */
    public PhotoSelector(int pageCount, long startTime, long endTime, long startId,String bucketId,long maxSize) {
        this.pageCount = pageCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startId = startId;
        this.bucketId = bucketId;
        this.maxSize = maxSize;
    }

    /**
     * Leaves maxSize at the value MAX_SIZE held when this object was created.
     */
    public PhotoSelector(int pageCount, long startTime, long endTime, long startId, String bucketId) {
        this.pageCount = pageCount;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startId = startId;
        this.bucketId = bucketId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public String toString() {
        return "PhotoSelector{" +
                "pageCount=" + pageCount +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", startId=" + startId +
                ", bucketId='" + bucketId + '\'' +
                ", maxSize=" + maxSize +
                '}';
    }
}
