package com.taobao.taopai.business.ut;

/**
 * The upload manager page's tracker (appears on resume with its launch parameters, disappears on
 * pause: {@link PageTracker2#onActivityResume}/{@link PageTracker2#onActivityPause}).
 */
public class VideoManagerPageTracker extends PageTracker2 {

    public static final VideoManagerPageTracker TRACKER = new VideoManagerPageTracker();

    VideoManagerPageTracker() {
        super("Page_VideoManager", "");
    }
}
