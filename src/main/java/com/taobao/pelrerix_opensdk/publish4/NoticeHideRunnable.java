/*
 * When run, hides the given LiveFragment5's notice layout by setting its mNoticeLayout to GONE.
 */
package com.taobao.pelrerix_opensdk.publish4;

import android.view.View;

class NoticeHideRunnable implements Runnable {

    final LiveFragment5 fragment;

    NoticeHideRunnable(LiveFragment5 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mNoticeLayout.setVisibility(View.GONE);
    }

}
