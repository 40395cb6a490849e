/*
 * Declares the shared tracker for the "Page_VideoMerge" page, exposed as ACTIVITY_TRACKER.
 */
package com.taobao.taopai.business.ut;

public class VideoMergeTracker extends PageTracker2 {
    public static final VideoMergeTracker ACTIVITY_TRACKER = new VideoMergeTracker();
    public VideoMergeTracker() {
        super("Page_VideoMerge",  "a211fk.b50358635");
    }
}
