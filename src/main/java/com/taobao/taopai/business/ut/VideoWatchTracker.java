/*
 * Declares the shared tracker for the "Page_VideoWatch" page and its spm-cnt value.
 */
package com.taobao.taopai.business.ut;

public class VideoWatchTracker extends PageTracker2 {
    public static final VideoWatchTracker TRACKER = new VideoWatchTracker();

    public VideoWatchTracker() {
        super("Page_VideoWatch", "a2141.9076461");
    }
}
