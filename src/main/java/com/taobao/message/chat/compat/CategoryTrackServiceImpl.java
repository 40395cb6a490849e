package com.taobao.message.chat.compat;

import android.app.Activity;

import com.taobao.message.lab.comfrm.support.ut.UserTrackService;

/** The tracking service of the auto-category pages, for the activity and account they run in. */
public class CategoryTrackServiceImpl implements UserTrackService {
    private final Activity activity;
    private final String identifier;

    public CategoryTrackServiceImpl(Activity activity, String identifier) {
        this.activity = activity;
        this.identifier = identifier;
    }
}
