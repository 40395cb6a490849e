package com.taobao.message.chat.compat;

import android.app.Activity;

import com.taobao.message.lab.comfrm.support.ut.UserTrackService;

/**
 * The tracking service the auto-category pages register with their container; the container's
 * pages report nothing through it yet (no page config is in the build).
 */
public class CategoryTrackServiceImpl implements UserTrackService {

    public CategoryTrackServiceImpl(Activity activity, String identifier) {
    }
}
