package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.taopai.business.common.model.TaopaiParams;

/**
 * The upload manager page's tracker: the page appears with its launch parameters bound to it, and
 * disappears when it pauses.
 */
public class VideoManagerPageTracker extends PageTracker2 {

    public static final VideoManagerPageTracker TRACKER = new VideoManagerPageTracker();

    VideoManagerPageTracker() {
        super("Page_VideoManager", "");
    }

    public void onActivityResume(Activity activity, TaopaiParams params) {
        tracker.pageAppear(activity);
        trackPageEnter(activity, params);
    }

    public void onActivityPause(Activity activity) {
        tracker.pageDisAppear(activity);
    }
}
