package com.taobao.message.lab.comfrm.inner2;

import android.app.Activity;

/** The page service: the activity the page runs in. */
public interface PageService {
    Activity getActivity();
}
