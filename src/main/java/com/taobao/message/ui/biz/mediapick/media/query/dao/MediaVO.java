package com.taobao.message.ui.biz.mediapick.media.query.dao;

/**
 * A picture or video
 */
public class MediaVO {

    public long id;
    public String path;
    public String mimeType;
    public long size;
    public long dateAdded;
    public int orientation;

    /**
     * Stays 0 for images or when the duration column is absent.
     */
    public int duration;// video duration :ms

}
