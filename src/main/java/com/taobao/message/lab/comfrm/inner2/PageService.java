package com.taobao.message.lab.comfrm.inner2;

import android.app.Activity;

/** The page service: the activity the page runs in. */
public class PageService {
    private final Activity activity;

    public PageService(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
