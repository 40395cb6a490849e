/*
 * Declares the shared tracker for the "Page_VideoShare" page and sends button events for cover
 * operations and the cover timeline.
 */
package com.taobao.taopai.business.ut;

import com.taobao.taopai.business.common.model.TaopaiParams;

public class VideoShareTracker extends PageTracker2 {

    public static final VideoShareTracker TRACKER = new VideoShareTracker();

    public VideoShareTracker() {
        super("Page_VideoShare", "a211fk.12544072");
    }

    public void trackShareCoverOperation(TaopaiParams params) {
        // Both methods pass params to the inherited button helper and differ only in the event
        // name.
        sendButtonEvent("ShareVideoCover_Operation", params);
    }

    public void trackShareCoverTimeLine(TaopaiParams params) {
        sendButtonEvent("ShareVideoCover_TimeLine", params);
    }
}
